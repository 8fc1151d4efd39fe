/*
 * Static helpers that resolve merged cells on a parsed ExcelReaderSheet. They scan the sheet's
 * merged regions one by one, and a cell inside a region takes the text of that region's top-left
 * cell; row and column indexes are zero-based.
 */
package com.pelvarex.card.app.excel.event;

import com.pelvarex.card.app.excel.model.ExcelReaderRow;
import com.pelvarex.card.app.excel.model.ExcelReaderSheet;

import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelReaderWithEventUtil {

    /**
     * 判断单元格值是否非空
     * 
     * @param s
     * @return
     */
    public static boolean checkCellIsNotEmpty(String s) {
    	// Null and the empty string both count as empty, while whitespace-only text such as " "
    	// counts as non-empty.
    	return s != null && !s.isEmpty();
    }

    /**
     * 是否有合并的单元格
     * 
     * @param sheet
     * @return
     */
    public static boolean hasMergedCell(ExcelReaderSheet sheet) {
	return sheet.getNumMergedRegions() > 0;
    }

    /**
     * 获取合并类型的值
     * 
     * @param sheet
     * @param row
     *            行
     * @param column
     *            列
     * @return
     */
    public static String getMergedRegionValue(ExcelReaderSheet sheet, int row, int column) {
	int numMergedRegion = sheet.getNumMergedRegions();
	for (int i = 0; i < numMergedRegion; i++) {
	    CellRangeAddress r = sheet.getMergedRegion(i);
	    int columnStart = r.getFirstColumn();
	    int columnEnd = r.getLastColumn();
	    int rowStart = r.getFirstRow();
	    int rowEnd = r.getLastRow();
	    // Bounds are inclusive and the first containing region wins: a cell at row 3, column 2
	    // inside rows 2–4, columns 1–2 returns the stored cell 1 of row 2.
	    if (row >= rowStart && row <= rowEnd) {
		if (column >= columnStart && column <= columnEnd) {
		    ExcelReaderRow sheetRow = sheet.getRow(rowStart);
		    return sheetRow.getCell(columnStart);
		}
	    }
	}
	// An empty string is returned when no region contains the cell.
	return "";
    }

    /**
     * 判断指定的单元格是否是合并单元格
     * 
     * @param sheet
     * @param column
     *            列下标
     * @param row
     *            行下标
     * @return
     */
    public static boolean isMergedCell(ExcelReaderSheet sheet, int column, int row) {
	// Takes column before row, the reverse of getMergedRegionValue; bounds are inclusive and the
	// region count is re-read on every pass.
	for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
	    CellRangeAddress r = sheet.getMergedRegion(i);
	    int columnStart = r.getFirstColumn();
	    int columnEnd = r.getLastColumn();
	    int rowStart = r.getFirstRow();
	    int rowEnd = r.getLastRow();
	    if (column <= columnEnd && column >= columnStart) {
		if (row <= rowEnd && row >= rowStart) {
		    return true;
		}
	    }
	}
	return false;
    }

}
