/*
 * Picks one of four Excel readers by mode and file extension, stores it in an untyped field, and
 * forwards sheet, column, row-count and cell queries to it through instanceof checks. In EVENT
 * mode the constructor processes the whole file right away with the current row reader, which at
 * that point is the no-op default. A later setIExcelRowReader only swaps the row reader on the
 * stored object. readByEvent is a one-shot path that sets the caller's row reader before
 * processing. Each failure shown is printed to standard output and swallowed, so callers see null,
 * 0 or "" instead of an exception.
 */
package com.pelvarex.card.app.excel;

import com.pelvarex.card.app.excel.event.ExcelXlsReaderWithEvent;
import com.pelvarex.card.app.excel.event.ExcelXlsxReaderWithEvent;
import com.pelvarex.card.app.excel.event.IExcelRowReader;
import com.pelvarex.card.app.excel.user.ExcelXlsReaderWithUser;
import com.pelvarex.card.app.excel.user.ExcelXlsxReaderWithUser;

import java.io.File;
import java.util.List;

public class ExcelReaderUtil {
   /**
    * Matched against the lowercased path, so "DATA.XLSX" counts as .xlsx; "a.xlsx" does not end
    * with ".xls", so the two checks never both match.
    */
   public   final static String EXCEL03_EXTENSION = ".xls";
   public   final static String EXCEL07_EXTENSION = ".xlsx";

    /**
     * Excel读取模式
     *
     */
    public enum ExcelReaderMode {
        /**
         * USER builds a reader object from the path; EVENT runs the reader's process over the file
         * during construction.
         */
        USER,
        EVENT
    }

    /**
     * One of the four reader types, or null when the path is null, the file is missing, the
     * extension is neither .xls nor .xlsx, or building the reader threw.
     */
    private Object excelReader = null;
    /**
     * Stays USER when the constructor returns early for a null or missing path, whatever mode was
     * requested.
     */
    private ExcelReaderMode mExcelReaderMode = ExcelReaderMode.USER;
    /**
     * No-op default, used when processing starts before any row reader is set.
     */
    private IExcelRowReader mIExcelRowReader = new IExcelRowReader() {
        @Override
        public void getRows(int sheetIndex, String sheetName, int rowIndex, List<String> rowList) {
        }
    };

    public ExcelReaderUtil(ExcelReaderMode excelReaderMode, String filepath) {
        // Leaves excelReader null; each query then prints a message and returns its default.
        if (filepath == null || (!new File(filepath).exists())) {
            return;
        }
        try {
            this.mExcelReaderMode = excelReaderMode;
            if (mExcelReaderMode == ExcelReaderMode.USER) {
                if (filepath.toLowerCase().endsWith(EXCEL03_EXTENSION)) {//兼容Excel2003
                    this.excelReader = new ExcelXlsReaderWithUser(filepath);
                }
                if (filepath.toLowerCase().endsWith(EXCEL07_EXTENSION)) {//兼容Excel2007
                    this.excelReader = new ExcelXlsxReaderWithUser(filepath);
                }
            }
            if (mExcelReaderMode == ExcelReaderMode.EVENT) {
                if (filepath.toLowerCase().endsWith(EXCEL03_EXTENSION)) {//兼容Excel2003
                    ExcelXlsReaderWithEvent excelXlsReaderWithEvent = new ExcelXlsReaderWithEvent();
                    excelXlsReaderWithEvent.setRowReader(mIExcelRowReader);
                    // process runs before the field is assigned, so if it throws, excelReader
                    // stays null.
                    excelXlsReaderWithEvent.process(filepath);
                    this.excelReader = excelXlsReaderWithEvent;
                }
                if (filepath.toLowerCase().endsWith(EXCEL07_EXTENSION)) {//兼容Excel2007
                    ExcelXlsxReaderWithEvent excelXlsxReaderWithEvent = new ExcelXlsxReaderWithEvent();
                    excelXlsxReaderWithEvent.setRowReader(mIExcelRowReader);
                    excelXlsxReaderWithEvent.process(filepath);
                    this.excelReader = excelXlsxReaderWithEvent;
                }
            }
        } catch (Exception e) {
            // The error is only printed; the object is still created and its queries fall back to
            // defaults.
            System.out.println("初始化当前Excel失败，原因：" + e.getMessage());
        }
    }

    /**
     * Returns false for a null or missing path or when reading throws; an existing file with
     * another extension, such as notes.txt, reads nothing and still returns true.
     */
    public static boolean readByEvent(String filepath, IExcelRowReader rowReader) {
        if (filepath == null || (!new File(filepath).exists())) {
            return false;
        }
        try {
            if (filepath.toLowerCase().endsWith(EXCEL03_EXTENSION)) {//兼容Excel2003
                ExcelXlsReaderWithEvent excelXlsReaderWithEvent = new ExcelXlsReaderWithEvent();
                excelXlsReaderWithEvent.setRowReader(rowReader);
                excelXlsReaderWithEvent.process(filepath);
            }
            if (filepath.toLowerCase().endsWith(EXCEL07_EXTENSION)) {//兼容Excel2007
                ExcelXlsxReaderWithEvent excelXlsxReaderWithEvent = new ExcelXlsxReaderWithEvent();
                excelXlsxReaderWithEvent.setRowReader(rowReader);
                excelXlsxReaderWithEvent.process(filepath);
            }
            return true;
        } catch (Exception e) {
            System.out.println("初始化当前Excel失败，原因：" + e.getMessage());
        }
        return false;
    }

    public void setIExcelRowReader(IExcelRowReader iExcelRowReader) {
        mIExcelRowReader = iExcelRowReader;
        // The stored reader gets the new row reader only in EVENT mode; in USER mode, or with no
        // reader, only the field changes.
        if (excelReader != null && mExcelReaderMode == ExcelReaderMode.EVENT) {
            if (excelReader instanceof ExcelXlsReaderWithEvent) {
                ((ExcelXlsReaderWithEvent) excelReader).setRowReader(mIExcelRowReader);
            }
            if (excelReader instanceof ExcelXlsxReaderWithEvent) {
                ((ExcelXlsxReaderWithEvent) excelReader).setRowReader(mIExcelRowReader);
            }
        }
    }

    /**
     * Returns null when no reader exists, no branch matches or the reader throws.
     */
    public List<String> getSheetNameList() {
        List<String> sheetList = null;

        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
        } else {
            try {
                // Mode and reader type are set together in the constructor, so at most one branch
                // of each chain matches.
                if (mExcelReaderMode == ExcelReaderMode.USER) {
                    if (excelReader instanceof ExcelXlsReaderWithUser) {
                        sheetList = ((ExcelXlsReaderWithUser) excelReader).getSheetNameList();
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithUser) {
                        sheetList = ((ExcelXlsxReaderWithUser) excelReader).getSheetNameList();
                    }
                }
                if (mExcelReaderMode == ExcelReaderMode.EVENT) {
                    if (excelReader instanceof ExcelXlsReaderWithEvent) {
                        sheetList = ((ExcelXlsReaderWithEvent) excelReader).getSheetNameList();
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithEvent) {
                        sheetList = ((ExcelXlsxReaderWithEvent) excelReader).getSheetNameList();
                    }
                }
            } catch (Exception e) {
                System.out.println("操作Excel获取所有表单名异常，原因：" + e.getMessage());
            }
        }
        return sheetList;
    }

    /**
     * sheetNumber and hasTitle pass through unchanged, so their indexing rules belong to the
     * reader classes; the result is null on any failure.
     */
    public List<String> getColNameList(int sheetNumber, boolean hasTitle) {
        List<String> colList = null;

        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
        } else {
            try {
                if (mExcelReaderMode == ExcelReaderMode.USER) {
                    if (excelReader instanceof ExcelXlsReaderWithUser) {
                        colList = ((ExcelXlsReaderWithUser) excelReader).getColNameList(sheetNumber, hasTitle);
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithUser) {
                        colList = ((ExcelXlsxReaderWithUser) excelReader).getColNameList(sheetNumber, hasTitle);
                    }
                }
                if (mExcelReaderMode == ExcelReaderMode.EVENT) {
                    if (excelReader instanceof ExcelXlsReaderWithEvent) {
                        colList = ((ExcelXlsReaderWithEvent) excelReader).getColNameList(sheetNumber, hasTitle);
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithEvent) {
                        colList = ((ExcelXlsxReaderWithEvent) excelReader).getColNameList(sheetNumber, hasTitle);
                    }
                }
            } catch (Exception e) {
                System.out.println("操作Excel获取当前表的列名异常，原因：" + e.getMessage());
            }
        }
        return colList;
    }

    public int getRowsCount(int sheetNumber, boolean hasTitle) {
        // 0 is also the result on failure, so a failed read looks like an empty sheet.
        int totalRows = 0;
        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
        } else {
            try {
                if (mExcelReaderMode == ExcelReaderMode.USER) {
                    if (excelReader instanceof ExcelXlsReaderWithUser) {
                        totalRows = ((ExcelXlsReaderWithUser) excelReader).getRowsCount(sheetNumber, hasTitle);
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithUser) {
                        totalRows = ((ExcelXlsxReaderWithUser) excelReader).getRowsCount(sheetNumber, hasTitle);
                    }
                }
                if (mExcelReaderMode == ExcelReaderMode.EVENT) {
                    if (excelReader instanceof ExcelXlsReaderWithEvent) {
                        totalRows = ((ExcelXlsReaderWithEvent) excelReader).getRowsCount(sheetNumber, hasTitle);
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithEvent) {
                        totalRows = ((ExcelXlsxReaderWithEvent) excelReader).getRowsCount(sheetNumber, hasTitle);
                    }
                }
            } catch (Exception e) {
                System.out.println("操作Excel获取当前表的总行数异常，原因：" + e.getMessage());
            }
        }
        return totalRows;
    }

    public String getCellValue(int sheetNumber, int rowNum, int colNum, boolean hasTitle) {
        // Starts as "" and stays so on failure, which callers cannot tell apart from an empty
        // string read from the cell.
        String cellValue = "";
        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
        } else {
            try {
                if (mExcelReaderMode == ExcelReaderMode.USER) {
                    if (excelReader instanceof ExcelXlsReaderWithUser) {
                        cellValue = ((ExcelXlsReaderWithUser) excelReader).getCellValue(sheetNumber, rowNum, colNum, hasTitle);
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithUser) {
                        cellValue = ((ExcelXlsxReaderWithUser) excelReader).getCellValue(sheetNumber, rowNum, colNum, hasTitle);
                    }
                }
                if (mExcelReaderMode == ExcelReaderMode.EVENT) {
                    if (excelReader instanceof ExcelXlsReaderWithEvent) {
                        cellValue = ((ExcelXlsReaderWithEvent) excelReader).getCellValue(sheetNumber, rowNum, colNum, hasTitle);
                    }
                    if (excelReader instanceof ExcelXlsxReaderWithEvent) {
                        cellValue = ((ExcelXlsxReaderWithEvent) excelReader).getCellValue(sheetNumber, rowNum, colNum, hasTitle);
                    }
                }

            } catch (Exception e) {
                System.out.println("操作Excel获取指定单元格的值异常，原因：" + e.getMessage());
            }
        }
        return cellValue;
    }
}
