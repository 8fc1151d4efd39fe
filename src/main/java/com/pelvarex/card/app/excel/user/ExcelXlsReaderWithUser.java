package com.pelvarex.card.app.excel.user;

import com.pelvarex.card.app.excel.event.ExcelReaderWithEventUtil;
import com.pelvarex.card.app.excel.model.ExcelReaderRow;
import com.pelvarex.card.app.excel.model.ExcelReaderSheet;
import com.pelvarex.card.app.excel.model.ExcelReaderWorkbook;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Reads a whole .xls file with the user model (HSSFWorkbook) into an ExcelReaderWorkbook. Cells
 * read as Excel shows them (DataFormatter, formulas by their value). Sheets are numbered from 0,
 * rows and columns from 1.
 */
public class ExcelXlsReaderWithUser {

    private final ExcelReaderWorkbook mExcelReaderWorkbook = new ExcelReaderWorkbook();

    public ExcelXlsReaderWithUser(String filepath) throws IOException {
        try (InputStream in = new FileInputStream(filepath)) {
            read(new HSSFWorkbook(in));
        }
    }

    ExcelXlsReaderWithUser(Workbook workbook) throws IOException {
        read(workbook);
    }

    private void read(Workbook workbook) throws IOException {
        DataFormatter formatter = new DataFormatter();
        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
            Sheet sheet = workbook.getSheetAt(s);
            ExcelReaderSheet readerSheet = new ExcelReaderSheet();
            readerSheet.setSheetName(sheet.getSheetName());
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                List<String> cells = new ArrayList<>();
                if (row != null) {
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        Cell cell = row.getCell(c);
                        cells.add(cell == null ? "" : formatter.formatCellValue(cell, evaluator).trim());
                    }
                }
                ExcelReaderRow readerRow = new ExcelReaderRow();
                readerRow.setCellValueList(cells);
                readerSheet.addRow(readerRow);
                readerSheet.setColsCount(Math.max(readerSheet.getColsCount(), cells.size()));
            }
            for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
                readerSheet.addMergedRegion(sheet.getMergedRegion(i));
            }
            mExcelReaderWorkbook.addSheet(readerSheet);
        }
        workbook.close();
    }

    public List<String> getSheetNameList() {
        List<String> sheetNameList = new ArrayList<>();
        for (ExcelReaderSheet sheet : mExcelReaderWorkbook.getSheetList()) {
            sheetNameList.add(sheet.getSheetName());
        }
        return sheetNameList;
    }

    /**
     * With hasTitle the header row names the columns; a column without a name, or every column
     * without a header, is called "第N列".
     */
    public List<String> getColNameList(int sheetNumber, boolean hasTitle) {
        List<String> colNameList = new ArrayList<>();
        ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetNumber);
        for (int col = 1; col <= sheet.getColsCount(); col++) {
            String name = hasTitle && sheet.getRowsCount() > 0 ? sheet.getRow(0).getCell(col - 1) : "";
            colNameList.add(name.isEmpty() ? "第" + col + "列" : name);
        }
        return colNameList;
    }

    /**
     * The header row, when there is one, is not counted.
     */
    public int getRowsCount(int sheetNumber, boolean hasTitle) {
        int rowsCount = mExcelReaderWorkbook.getSheet(sheetNumber).getRowsCount();
        return hasTitle ? Math.max(rowsCount - 1, 0) : rowsCount;
    }

    /**
     * rowNum counts data rows (below the header with hasTitle); a merged cell gives the value of
     * its area's top-left cell, a cell outside the sheet gives "".
     */
    public String getCellValue(int sheetNumber, int rowNum, int colNum, boolean hasTitle) {
        ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetNumber);
        int rowIndex = hasTitle ? rowNum : rowNum - 1;
        if (rowNum < 1 || colNum < 1 || rowIndex >= sheet.getRowsCount()) {
            return "";
        }
        if (ExcelReaderWithEventUtil.isMergedCell(sheet, colNum - 1, rowIndex)) {
            return ExcelReaderWithEventUtil.getMergedRegionValue(sheet, rowIndex, colNum - 1);
        }
        return sheet.getRow(rowIndex).getCell(colNum - 1);
    }
}
