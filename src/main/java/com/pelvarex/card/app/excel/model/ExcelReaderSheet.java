package com.pelvarex.card.app.excel.model;

import org.apache.poi.ss.util.CellRangeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * One sheet: its name, its rows in order, its width and its merged areas.
 */
public class ExcelReaderSheet {

    private String sheetName;
    private int colsCount = 0;
    private final List<ExcelReaderRow> rowList = new ArrayList<>();
    private final List<CellRangeAddress> mergedRegionList = new ArrayList<>();

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public int getColsCount() {
        return colsCount;
    }

    public void setColsCount(int colsCount) {
        this.colsCount = colsCount;
    }

    public void addRow(ExcelReaderRow row) {
        rowList.add(row);
    }

    /**
     * Puts a row back at its index, e.g. a blank row met before the row after it.
     */
    public void addRow(int index, ExcelReaderRow row) {
        rowList.add(Math.min(index, rowList.size()), row);
    }

    public ExcelReaderRow getRow(int index) {
        return rowList.get(index);
    }

    public int getRowsCount() {
        return rowList.size();
    }

    public void addMergedRegion(CellRangeAddress region) {
        mergedRegionList.add(region);
    }

    public int getNumMergedRegions() {
        return mergedRegionList.size();
    }

    public CellRangeAddress getMergedRegion(int index) {
        return mergedRegionList.get(index);
    }
}
