/*
 * Empty subclass that inherits all file-sharing behaviour from FileProvider unchanged.
 */
package cn.garnevik.yundong.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
