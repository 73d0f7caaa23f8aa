/*
 * Plain holder for one 金豆 record: amount, creation time and source, all kept as text as given,
 * each with a getter and setter.
 */
package cn.garnevik.yundong.bean;

/**
 * 金豆记录
 */
public class MoneyRecord {
    private String amount;
    private String createdTime;
    private String source;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
