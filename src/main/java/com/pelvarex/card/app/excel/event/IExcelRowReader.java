package com.pelvarex.card.app.excel.event;

import java.util.List;

/**
 * The row list is cleared after each call, so copy it to keep it.
 */
public interface IExcelRowReader {

    /**
     * 获取每一行数据
     * @param sheetIndex 工作表索引
     * @param sheetName 工作表名称
     * @param rowIndex 行号
     * @param rowlist  一行数据内容
     */
    void getRows(int sheetIndex,String sheetName,int rowIndex,List<String> rowlist);

}
