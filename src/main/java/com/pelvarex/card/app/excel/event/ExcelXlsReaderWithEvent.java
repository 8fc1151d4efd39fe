/*
 * Reads a legacy .xls workbook through POI's streaming event API into an in-memory
 * ExcelReaderWorkbook of string cells, then answers sheet-name, row-count, header and cell queries
 * from it. process feeds every record through a chain: FormatTrackingHSSFListener over
 * MissingRecordAwareHSSFListener over the inner asyncProcessRecord, which fills cellListInRow and
 * flushes it as a row at each row end. The query methods see data only after process has run;
 * before that, or if the file is missing, they return empty results. If event parsing throws, the
 * first failure hands the file to ExcelXlsxReaderWithEvent and adopts its workbook.
 */
package com.pelvarex.card.app.excel.event;

import com.pelvarex.card.app.excel.model.ExcelReaderRow;
import com.pelvarex.card.app.excel.model.ExcelReaderSheet;
import com.pelvarex.card.app.excel.model.ExcelReaderWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.eventusermodel.EventWorkbookBuilder;
import org.apache.poi.hssf.eventusermodel.FormatTrackingHSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.eventusermodel.MissingRecordAwareHSSFListener;
import org.apache.poi.hssf.eventusermodel.dummyrecord.LastCellOfRowDummyRecord;
import org.apache.poi.hssf.eventusermodel.dummyrecord.MissingCellDummyRecord;
import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BlankRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.MergeCellsRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.hssf.record.StringRecord;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DateUtil;

public class ExcelXlsReaderWithEvent {

    /**
     * At 0, a failure in process triggers the xlsx fallback, and each failure increments it, so
     * one instance falls back at most once; the fallback reader is created with 1.
     */
    int eventExceptionCount = 0;

    /**
     * If true, uses SAX event's built-in handling of formulas (which outputs
     * the last calculated value) If false, outputs the formulas themselves
     * (which requires recording all cells, and putting it into an in-memory
     * Workbook
     */
    private boolean outputFormulaValues = true;
    /**
     * For parsing Formulas
     */
    private EventWorkbookBuilder.SheetRecordCollectingListener workbookBuildingListener;
    /**
     * Taken from the record-collecting listener at the first worksheet BOF; HSSFFormulaParser
     * needs it to render formula text when formula values are not output.
     */
    private HSSFWorkbook stubWorkbook;
    /**
     * Set in process before any event is fired; the inner handler asks it for each number cell's
     * format index and format string.
     */
    private FormatTrackingHSSFListener formatListener;
    /**
     * -1 until the first worksheet BOF, then incremented at each one; it indexes both orderedBSRs
     * and the sheets added to mExcelReaderWorkbook.
     */
    private int sheetIndex = -1;
    /**
     * Taken from orderedBSRs; the EOF handler compares against it to detect the end of the last
     * sheet.
     */
    private int sheetsCount = 0;
    /**
     * Sorted by BOF offset once, at the first worksheet BOF, so entry n names the n-th worksheet
     * stream encountered.
     */
    private BoundSheetRecord[] orderedBSRs;
    private ArrayList<BoundSheetRecord> boundSheetRecords = new ArrayList<BoundSheetRecord>();

    private IExcelRowReader rowReader; // 执行行读取

    /**
     * Created at the workbook BOF and filled as events arrive; while it is null the query methods
     * treat the workbook as empty.
     */
    ExcelReaderWorkbook mExcelReaderWorkbook; // 返回的结果

    private boolean isNotBlankRow = false; // 是否为空行
    private int lastRowIndex = 0; // 上一行
    /**
     * The sheet's column count is set to this plus one, so cells up to column 4 give 5 columns.
     */
    private int lastColIndex = 0; // 最后一列
    private List<String> cellListInRow = new ArrayList<String>(); // 读取excel行的单元格内容

    private List<Integer> blankRowIndexList = new ArrayList<Integer>(); // 空行数据集合

    /**
     * 建立 EventWorkbookBuilder.SheetRecordCollectingListener 对象：
     * 由于在用户模型下对于 Formula 的处理靠的是 HSSFWorkbook 对象，
     * 而在事件模型下并没有 Workbook 对象，因此我们需要建立一个 HSSFWorkbook 对象
     * 来完成对 Formula 的处理。这个h对象将会在后面的代码中看到其用处。
     *
     */
    /**
     * Read an excel file and spit out what we find.
     *
     * @param fileName
     *            The file to be read.
     */
    public void process(String fileName) {
	FileInputStream fin = null;
	POIFSFileSystem fs = null;
	File xlsFile = new File(fileName);
	// A missing file returns silently, leaving mExcelReaderWorkbook unchanged.
	if (!xlsFile.exists()) {
	    return;
	}
	try {
	    fin = new FileInputStream(xlsFile);
	    fs = new POIFSFileSystem(fin);

	    // The format tracker handles each record before passing it on, so lookups inside the
	    // handler see current formats; the missing-record layer injects MissingCellDummyRecord and
	    // LastCellOfRowDummyRecord, which the handler relies on to fill gaps and end rows.
	    MissingRecordAwareHSSFListener listener = new MissingRecordAwareHSSFListener(new asyncProcessRecord());
	    formatListener = new FormatTrackingHSSFListener(listener);
	    HSSFEventFactory factory = new HSSFEventFactory();
	    HSSFRequest request = new HSSFRequest();
	    
	    if (outputFormulaValues) {
		request.addListenerForAllRecords(formatListener);
	    } else {
		// Collecting sheet records lets a stub HSSFWorkbook be built for rendering formula text.
		workbookBuildingListener = new EventWorkbookBuilder.SheetRecordCollectingListener(formatListener);
		request.addListenerForAllRecords(workbookBuildingListener);
	    }

	    // Blocks until every record has been dispatched to the listener chain.
	    factory.processWorkbookEvents(request, fs);
	    return;
	} catch (Exception e) {
	    // 事件模式失败时，首次改用 xlsx 方式读取
	    System.out.println("事件模式处理异常，原因：03 - " + eventExceptionCount + "   " + e.getMessage());
	    // The fallback reader shares rowReader and starts at a count of 1; its workbook replaces
	    // this one's.
	    if (eventExceptionCount == 0) {
		ExcelXlsxReaderWithEvent ex = new ExcelXlsxReaderWithEvent();
		ex.setRowReader(rowReader);
		ex.eventExceptionCount = 1;
		ex.process(fileName);
		mExcelReaderWorkbook = ex.mExcelReaderWorkbook;
	    }
	    eventExceptionCount++;
	} finally {
	    // Runs on both the success and the exception path.
	    if (fin != null) {
		try {
		    fin.close();
		} catch (IOException e) {
		    System.out.println(e.getMessage());
		}
	    }
	}
    }

    public void setRowReader(IExcelRowReader rowReader) {
	this.rowReader = rowReader;
    }

    /**
     * HSSFListener：按记录类型解析单元格，并按行写入 ExcelReaderWorkbook。
     */
    class asyncProcessRecord implements HSSFListener {

	@Override
	public void processRecord(Record record) {
	    // Both stay -1 for records that carry no cell, so the position trackers below skip them.
	    int row = -1;
	    int col = -1;

	    switch (record.getSid()) {
	    case BOFRecord.sid:
		BOFRecord bof = (BOFRecord) record;
		// A workbook BOF starts a fresh result and clears sheet bookkeeping from any earlier
		// workbook.
		if (bof.getType() == BOFRecord.TYPE_WORKBOOK) {
		    mExcelReaderWorkbook = new ExcelReaderWorkbook();
		    sheetIndex = -1;
		    orderedBSRs = null;
		    boundSheetRecords.clear();
		}

		if (bof.getType() == BOFRecord.TYPE_WORKSHEET) {
		    // 如果有需要，则建立子工作薄
		    if (workbookBuildingListener != null && stubWorkbook == null) {
			stubWorkbook = workbookBuildingListener.getStubHSSFWorkbook();
		    }
		    // BoundSheetRecords all sit in the workbook globals ahead of the first worksheet, so
		    // sorting them once here gives the name order for every sheet.
		    if (orderedBSRs == null) {
			orderedBSRs = BoundSheetRecord.orderByBofPosition(boundSheetRecords);
		    }
		    sheetIndex++;
		    sheetsCount = orderedBSRs.length;

		    // 新sheet重置最后位置指针
		    lastColIndex = 0;
		    lastRowIndex = 0;
		    // 空行重置
		    blankRowIndexList.clear();

		    // sheet解析开始
		    String sheetName = orderedBSRs[sheetIndex].getSheetname();

		    ExcelReaderSheet mSheetBase = new ExcelReaderSheet();
		    mSheetBase.setSheetName(sheetName);

		    if (mExcelReaderWorkbook != null) {
			mExcelReaderWorkbook.addSheet(mSheetBase);
		    }

		}
		break;
	    case EOFRecord.sid:
		// 最后一个sheet结束时重置位置指针和空行
		if (sheetIndex > -1 && (sheetsCount - 1) == sheetIndex) {
		    lastColIndex = 0;
		    lastRowIndex = 0;
		    blankRowIndexList.clear();
		}
		break;
	    case BoundSheetRecord.sid:
		// 将BoundSheetRecord添加到boundSheetRecords中
		boundSheetRecords.add((BoundSheetRecord) record);
		break;
	    case MergeCellsRecord.sid:
		MergeCellsRecord m = (MergeCellsRecord) record;
		if (mExcelReaderWorkbook != null) {
		    for (int i = 0; i < m.getNumAreas(); i++) {
			// Merged areas attach to the sheet currently being read.
			mExcelReaderWorkbook.getSheet(sheetIndex).addMergedRegion(m.getAreaAt(i));
		    }
		}

		break;
	    case SSTRecord.sid:
		// 将SST记录缓存，这里的SST只是记录字符串索引和字符串的对应，而单元格的值里存放还是索引值
		ExcelXlsReaderWithEvent.this.sstRecord = (SSTRecord) record;
		break;
	    case NumberRecord.sid:
		// 数字类型
		NumberRecord numberrecord = (NumberRecord) record;
		row = numberrecord.getRow(); // 行号
		col = numberrecord.getColumn(); // 列号
		Double value = numberrecord.getValue();

		// 单元格格式索引
		int formatIndex = formatListener.getFormatIndex(numberrecord);

		String strValue = null;
		// Built-in date formats plus indexes 31, 32, 57 and 58 are treated as dates; indexes with
		// a fixed pattern below use it, so index 14 prints as yyyy-MM-dd.
		if (HSSFDateUtil.isInternalDateFormat(formatIndex) || formatIndex == 31 || formatIndex == 32
			|| formatIndex == 57 || formatIndex == 58) {
		    SimpleDateFormat format = null;
		    if (formatIndex == 14 || formatIndex == 22 || formatIndex == 31 || formatIndex == 57
			    || formatIndex == 58) {
			switch (formatIndex) {
			case 14:
			    format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			    break;
			case 22:
			    format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
			    break;
			case 31:
			    format = new SimpleDateFormat("yyyy年M月d日", Locale.US);
			    break;
			case 57:
			    format = new SimpleDateFormat("yyyy年M月", Locale.US);
			    break;
			case 58:
			    format = new SimpleDateFormat("M月d日", Locale.US);
			    break;
			}

		    } else if (formatIndex == 20 || formatIndex == 32) {
			if (formatIndex == 32) {
			    format = new SimpleDateFormat("h时mm分", Locale.US);
			} else {
			    format = new SimpleDateFormat("HH:mm", Locale.US);
			}

		    }
		    if (format != null) {
			strValue = format.format(DateUtil.getJavaDate(value));
		    } else {
			// Date indexes without a fixed pattern here use the formatting the tracker derives
			// from the file's format string.
			strValue = formatListener.formatNumberDateCell(numberrecord).trim();
		    }
		} else {
		    // For a General cell the pattern "#" applies, so 12.0 becomes "12" and 3.7 becomes "4"
		    // under DecimalFormat's half-even rounding; other formats use the default-locale
		    // DecimalFormat pattern.
		    DecimalFormat format = new DecimalFormat();
		    // 常规格式只保留数字的整数部分
		    if (formatListener.getFormatString(numberrecord).equals("General")) {
			format.applyPattern("#");
		    }
		    strValue = format.format(value);
		}

		// add(col, …) relies on cells arriving left to right with MissingCellDummyRecord filling
		// each gap, so col matches the list size; a larger col throws IndexOutOfBoundsException.
		cellListInRow.add(col, strValue);

		isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(strValue);

		break;
	    case BlankRecord.sid:
		BlankRecord brec = (BlankRecord) record;
		row = brec.getRow();
		col = brec.getColumn();
		// A blank cell holds its slot but does not make the row non-blank.
		cellListInRow.add(col, "");
		break;
	    case BoolErrRecord.sid: // 单元格为布尔类型
		BoolErrRecord berec = (BoolErrRecord) record;
		row = berec.getRow();
		col = berec.getColumn();
		// Booleans render as "true" or "false".
		String blValue = berec.getBooleanValue() + "";
		cellListInRow.add(col, blValue);

		isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(blValue);
		break;

	    case FormulaRecord.sid: // 单元格为公式类型
		FormulaRecord frec = (FormulaRecord) record;
		row = frec.getRow();
		col = frec.getColumn();
		String content = null;
		if (outputFormulaValues) {
		    // A string result is not in this record: its position is saved and the next
		    // StringRecord fills the cell, so content stays null and nothing is added here.
		    if (frec.hasCachedResultString()) {
			// Formula result is a string
			// This is stored in the next record
			outputNextStringRecord = true;
			nextRow = frec.getRow();
			nextColumn = frec.getColumn();
		    } else {
			content = formatListener.formatNumberDateCell(frec);
		    }
		} else {
		    // When formulas are output, the cell holds the formula text wrapped in double quotes.
		    content = '"' + HSSFFormulaParser.toFormulaString(stubWorkbook, frec.getParsedExpression()) + '"';
		}
		if (content != null) {
		    cellListInRow.add(col, content);

		    isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(content);
		}
		break;

	    case StringRecord.sid: // 单元格中公式的字符串
		// StringRecords that don't follow a string-result formula are ignored.
		if (outputNextStringRecord) {
		    // String for formula
		    StringRecord srec = (StringRecord) record;
		    String formulaValue;
		    if (srec.getString() == null) {
			formulaValue = "";
		    } else {
			formulaValue = srec.getString();
		    }
		    row = nextRow;
		    col = nextColumn;
		    outputNextStringRecord = false;
		    cellListInRow.add(col, formulaValue);

		    isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(formulaValue);
		}
		break;

	    case LabelRecord.sid:
		LabelRecord lrec = (LabelRecord) record;

		row = lrec.getRow();
		col = lrec.getColumn();
		// Label text is trimmed, so a whitespace-only label counts as empty.
		String lvalue = lrec.getValue().trim();
		cellListInRow.add(col, lvalue);

		isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(lvalue);

		break;

	    case LabelSSTRecord.sid: // 单元格为字符串类型
		LabelSSTRecord lsrec = (LabelSSTRecord) record;

		row = lsrec.getRow();
		col = lsrec.getColumn();
		String value1 = "";
		// Strings come from the cached table by index and are trimmed; with no table cached, the
		// cell reads as empty.
		if (sstRecord != null) {
		    value1 = sstRecord.getString(lsrec.getSSTIndex()).toString().trim();
		}

		cellListInRow.add(col, value1);

		isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(value1);

		break;
	    default:
		break;
	    }

	    // 遇见MissingCellDummyRecord，则跳空列
	    if (record instanceof MissingCellDummyRecord) {
		MissingCellDummyRecord mc = (MissingCellDummyRecord) record;
		row = mc.getRow();
		col = mc.getColumn();
		cellListInRow.add(col, "");
	    }

	    // lastRowIndex is the highest row seen so far in the sheet, not necessarily the row being
	    // closed.
	    if (row > -1)
		lastRowIndex = Math.max(row, lastRowIndex);
	    if (col > -1)
		lastColIndex = Math.max(col, lastColIndex);

	    if (record instanceof LastCellOfRowDummyRecord) {
		// 行结束时，保存当前行并补齐之前记录的空行
		if (isNotBlankRow) {
		    if (mExcelReaderWorkbook != null) {
			ExcelReaderRow mRowBase = new ExcelReaderRow();
			mRowBase.setCellValueList(cellListInRow);
			ExcelReaderSheet mSheetBase = mExcelReaderWorkbook.getSheet(sheetIndex);
			mSheetBase.addRow(mRowBase);
			// The column count follows the widest row seen so far in the sheet.
			mSheetBase.setColsCount(lastColIndex + 1);
			if (blankRowIndexList.size() > 0) {
			    for (int i : blankRowIndexList) {
				ExcelReaderRow b = new ExcelReaderRow();
				List<String> list = new ArrayList<>();
				for (int a = 0; a < mSheetBase.getColsCount(); a++) {
				    list.add("");
				}
				b.setCellValueList(list);
				mSheetBase.addRow(i, b);
			    }
			    blankRowIndexList.clear();
			}
		    }
		} else {
		    // The row-end record's own row serves as the blank row's index.
		    blankRowIndexList.add(((LastCellOfRowDummyRecord) record).getRow());
		}

		// The row callback fires for blank rows too, before the buffer is cleared.
		if (rowReader != null) {
		    rowReader.getRows(sheetIndex, orderedBSRs[sheetIndex].getSheetname(), lastRowIndex, cellListInRow);
		}

		// Per-row state resets after every row end, whether or not the row was saved.
		isNotBlankRow = false;

		cellListInRow.clear();
	    }

	}

    }

    public int getRowsCount(int sheetIndex, boolean hasFirstRowAsColName) {
	if (mExcelReaderWorkbook == null) {
	    return 0;
	}
	int eachSheetRowCount = mExcelReaderWorkbook.getSheet(sheetIndex).getRowsCount();
	// With a header, the first stored row is excluded: 10 stored rows give 9.
	if (hasFirstRowAsColName) {
	    eachSheetRowCount = eachSheetRowCount - 1;
	}
	return eachSheetRowCount;

    }

    public List<String> getSheetNameList() {
	List<String> sheetNameList = new ArrayList<>();
	if (mExcelReaderWorkbook == null) {
	    return sheetNameList;
	}
	for (ExcelReaderSheet sheet : mExcelReaderWorkbook.getSheetList()) {
	    sheetNameList.add(sheet.getSheetName());
	}
	return sheetNameList;
    }

    public List<String> getColNameList(int sheetIndex, boolean hasFirstRowAsColName) {
	List<String> colNameList = new ArrayList<>();
	if (mExcelReaderWorkbook == null) {
	    return colNameList;
	}
	ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetIndex);
	int eachSheetRowCount = sheet.getRowsCount();
	// A sheet with no stored rows yields no column names.
	if (eachSheetRowCount < 1) {
	    return colNameList;
	}
	ExcelReaderRow row = sheet.getRow(0);
	// Names are 1-based: without a header, or when the header cell is empty, column 3 is named
	// 第3列.
	for (int i = 1; i <= sheet.getColsCount(); i++) {
	    String col = "";
	    if (hasFirstRowAsColName) {
		String value = row.getCell(i - 1);
		if (value.isEmpty()) {
		    col = "第" + i + "列";
		} else {
		    col = value;
		}
	    } else {
		col = "第" + i + "列";
	    }
	    colNameList.add(col);
	}
	return colNameList;
    }

    public String getCellValue(int sheetIndex, int colIndex, int rowIndex, boolean hasFirstRowAsColName) {
	// colIndex and rowIndex are 1-based; with a header, data row 1 is stored row 1, since row 0 is
	// the header.
	if (mExcelReaderWorkbook == null || sheetIndex < 0) {
	    return "";
	}
	if (colIndex - 1 < 0 || rowIndex - 1 < 0) {
	    return "";
	}
	ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetIndex);

	// 有表头时需要多一行
	int neededRowsCount = rowIndex;
	// For example, rowIndex 5 with a header needs at least 6 stored rows, otherwise the cell reads
	// as empty.
	if (hasFirstRowAsColName) {
	    neededRowsCount = rowIndex + 1;
	}
	if (neededRowsCount > sheet.getRowsCount()) {
	    return "";
	}
	// 因为有表头所以要求取第二行
	ExcelReaderRow row = null;
	if (hasFirstRowAsColName) {
	    row = sheet.getRow(rowIndex);
	} else {
	    row = sheet.getRow(rowIndex - 1);
	}

	// 判断该单元格是否是合并单元格，如果是，直接取合并单元格第一个内容
	if (ExcelReaderWithEventUtil.hasMergedCell(sheet)
		&& ExcelReaderWithEventUtil.isMergedCell(sheet, colIndex - 1,
			hasFirstRowAsColName ? rowIndex : rowIndex - 1)) {
	    // A merged cell takes the top-left value, looked up with the same zero-based row used for
	    // the plain read.
	    if (hasFirstRowAsColName) {
		return ExcelReaderWithEventUtil.getMergedRegionValue(sheet, rowIndex, colIndex - 1);
	    } else {
		return ExcelReaderWithEventUtil.getMergedRegionValue(sheet, rowIndex - 1, colIndex - 1);
	    }
	} else {
	    return row.getCell(colIndex - 1);
	}
    }

    /**
     * 下一个StringRecord是否为公式的字符串结果
     */
    private boolean outputNextStringRecord;

    /** 公式所在行索引 */
    private int nextRow;

    /** 公式所在列索引 */
    private int nextColumn;

    /**
     * Cached from the SSTRecord; LabelSSTRecord cells look their text up here by index.
     */
    private SSTRecord sstRecord;
}
