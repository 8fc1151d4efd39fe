/*
 * Holds the parsed sheets of one workbook in the order the readers add them. getSheet throws for
 * an index outside the list.
 */
package com.pelvarex.card.app.excel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheets of one Excel file, in file order.
 */
public class ExcelReaderWorkbook {

    private final List<ExcelReaderSheet> sheetList = new ArrayList<>();

    public void addSheet(ExcelReaderSheet sheet) {
        sheetList.add(sheet);
    }

    public ExcelReaderSheet getSheet(int index) {
        return sheetList.get(index);
    }

    /**
     * Returns the live list, so changes to it change the workbook.
     */
    public List<ExcelReaderSheet> getSheetList() {
        return sheetList;
    }
}
