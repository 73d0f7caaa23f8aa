package cn.garnevik.yundong;

/**
 * 说明
 */

public class Explain {
}
