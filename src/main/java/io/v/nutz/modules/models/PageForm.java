/*
 * The paging fields a list request carries: the page number and size, and the column and
 * direction ("ascending" or else descending) to order by.
 */
package io.v.nutz.modules.models;

public class PageForm {

    private int pageNumber = 1;

    private int pageSize = 10;

    private String pageOrderName;

    private String pageOrderBy;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPageOrderName() {
        return pageOrderName;
    }

    public String getPageOrderBy() {
        return pageOrderBy;
    }
}
