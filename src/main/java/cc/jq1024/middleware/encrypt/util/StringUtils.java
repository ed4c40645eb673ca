package cc.jq1024.middleware.encrypt.util;

public class StringUtils {
  private StringUtils() {}

  /**
   * 判断字符串是否为 null、空串或只含空白
   *
   * @param value 字符串
   * @return 是否为空
   */
  public static boolean isBlankOrEmpty(String value) {
    // Because of trim(), a whitespace-only value such as "  " counts as empty.
    return value == null || value.trim().isEmpty();
  }

  /**
   * 字符串为空时返回默认值
   *
   * @param value 字符串
   * @param defaultValue 默认值
   * @return value 不为空时返回 value, 否则返回 defaultValue
   */
  public static String getOrDefault(String value, String defaultValue) {
    // A blank value also returns the default, not only null.
    return isBlankOrEmpty(value) ? defaultValue : value;
  }
}
