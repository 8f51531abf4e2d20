/*
 * Counts the pages needed for a number of items, rounding a partial last page up.
 */
package cn.com.syrerel.modern.utils;

public class GetPageTotalUtils {

    /**
     * 获取页数
     */
    public static int getPageTotal(int total, int pageSize) {
        // A zero page size would otherwise divide by zero.
        if (pageSize == 0 || total == 0) {
            return 0;
        }
        if (total % pageSize == 0) {
            return (total / pageSize);
        }
        // 21 items at 10 per page gives 2 + 1 = 3 pages.
        return (total / pageSize + 1);
    }
}
