/*
 * Streams every sheet of an .xlsx workbook through a SAX parser and turns the cell events into
 * rows of strings. process opens the package, loads the styles and shared-strings tables and
 * registers this instance as the content handler. startElement, characters and endElement then
 * share fields (preRef/ref, lastIndex, cellListInRow, lastColIndex, isNotBlankRow) to build each
 * row, and column-letter arithmetic fills skipped cells with empty strings. Non-blank rows go into
 * an ExcelReaderWorkbook, and each closed row goes to the optional IExcelRowReader. The getters
 * read that workbook, so they are meaningful only after process returns; setRowReader must be
 * called before process for callbacks to fire.
 */
package com.pelvarex.card.app.excel.event;

import com.pelvarex.card.app.excel.model.ExcelReaderRow;
import com.pelvarex.card.app.excel.model.ExcelReaderSheet;
import com.pelvarex.card.app.excel.model.ExcelReaderWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parsing state lives in instance fields that the SAX callbacks share, so one instance can run
 * only one process call at a time.
 */
public class ExcelXlsxReaderWithEvent extends DefaultHandler {
    /**
     * 当前事件读取excel发生异常的次数，为了防止由于某一个单词读取excel异常，导致循环递归
     */
    int eventExceptionCount = 0;
    /**
     * Excel文件中的所有Sheet，工作表
     */
    ExcelReaderWorkbook mExcelReaderWorkbook;
    /**
     * 当前工作表的索引
     */
    private int sheetIndex = -1;
    /**
     * 标记当前读取到的行是否为空行
     */
    private boolean isNotBlankRow = false;
    /**
     * 当前行的行号
     */
    private int lastRowIndex = 0;
    /**
     * 当前行中下一个单元格的列索引
     */
    private int lastColIndex = 0;
    /**
     * 当前行的所有列列表
     */
    private List<String> cellListInRow = new ArrayList<String>();
    /**
     * 存放空行索引的列表信息
     */
    private List<Integer> blankRowIndexList = new ArrayList<Integer>();

    /**
     * Optional per-row callback; when it is null, rows are only collected into the workbook.
     */
    private IExcelRowReader rowReader;
    public void setRowReader(IExcelRowReader rowReader) {
        this.rowReader = rowReader;
    }
    // 样式表
    private StylesTable stylesTable;
    // 共享字符串表
    private SharedStringsTable sst;
    // 当前元素的文本内容
    private String lastIndex;
    // T元素标识
    private boolean isTElement;
    /**
     * formatIndex and formatString are set by setNextDataType for the current cell and read by
     * getDataValue when its value arrives.
     */
    private short formatIndex;
    private String formatString;

    /**
     * True once the current cell's value has been appended; startElement advances preRef only
     * then, so a <c> without a value does not count as a filled column.
     */
    private boolean endElementFlag = false;
    /**
     * Set by any text after the latest <c> start; at row end it decides whether ref or preRef
     * marks the last filled column.
     */
    private boolean charactersFlag = false;
    private CellDataType nextDataType = CellDataType.SSTINDEX;
    // 日期格式化
    private final DataFormatter formatter = new DataFormatter();
    /**
     * preRef is the previous filled cell reference in the row ("@" before the first cell), ref is
     * the current one, and maxRef is the last reference of the sheet's first row, which sets the
     * row width used for padding.
     */
    private String preRef = null, ref = null, maxRef = null;

    /**
     * 事件读取Excel文件，不将整个excel文件内容全部加载进内存，类型于流的方式读取excel文件
     *
     * @param filePath
     */
    public void process(String filePath) {
        // A null or nonexistent path returns without parsing, and mExcelReaderWorkbook keeps its
        // previous value (null on a fresh instance).
        if (filePath != null && new File(filePath).exists()) {
            OPCPackage openPackage = null;
            try {
                openPackage = OPCPackage.open(new FileInputStream(new File(filePath)));
                XSSFReader xssfReader = new XSSFReader(openPackage);

                StylesTable mStylesTable = xssfReader.getStylesTable();
                this.stylesTable = mStylesTable;
                SharedStringsTable mSharedStringsTable = xssfReader.getSharedStringsTable();
                // XMLReaderFactory loads the Xerces SAX parser by class name and throws if it is
                // not on the classpath; that error takes the fallback path below.
                XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
                // 禁止DOCTYPE声明，防止外部实体注入
                xmlReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                // 设置SST和样式
                this.sst = mSharedStringsTable;
                // 设置事件处理程序。由ExcelReader对请求的文档进行解析。在Excel中依次有出现[行开始],[列开始],[值元素]，[列结束]，[行结束]等事件；
                xmlReader.setContentHandler(this);

                // The cast gives access to getSheetName for the stream that next() has just
                // returned.
                XSSFReader.SheetIterator sheetIterator = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
                mExcelReaderWorkbook = new ExcelReaderWorkbook();
                sheetIndex = -1;
                // 遍历所有的sheet
                while (sheetIterator.hasNext()) {
                    // Per-sheet reset: the row and column counters start from zero, and blank rows
                    // held back from the previous sheet are discarded.
                    lastColIndex = 0;
                    lastRowIndex = 0;
                    // sheetIndex is advanced before parsing, so endElement addresses the sheet
                    // added just below.
                    sheetIndex++;
                    blankRowIndexList.clear();
                    InputStream inputStream = sheetIterator.next();
                    String sheetName = sheetIterator.getSheetName();
                    ExcelReaderSheet mExcelReaderSheet = new ExcelReaderSheet();
                    mExcelReaderSheet.setSheetName(sheetName);
                    // The sheet is registered before parsing because endElement looks it up by
                    // sheetIndex as each row closes.
                    mExcelReaderWorkbook.addSheet(mExcelReaderSheet);

                    // 处理当前的Sheet
                    InputSource inputSource = new InputSource(inputStream);
                    // parse runs synchronously and drives startElement/characters/endElement for
                    // this sheet before the next sheet is opened.
                    xmlReader.parse(inputSource);
                    inputStream.close();
                }
            } catch (Exception e) {
                // The exception is reported on standard output and not rethrown, so callers see
                // only what was built before the failure, or the fallback's workbook.
                System.out.println("事件模式处理异常，原因：0" + 7 + " - " + eventExceptionCount + "  " + e.getMessage());
                // Any failure, including a file that is not xlsx, is retried once with
                // ExcelXlsReaderWithEvent using the same row reader. The counter stops further
                // fallbacks from this instance. Rows already passed to rowReader before the
                // failure stay delivered, and this reader's workbook becomes the fallback's.
                if (eventExceptionCount == 0) {
                    ExcelXlsReaderWithEvent mExcelXlsReaderWithEvent = new ExcelXlsReaderWithEvent();
                    mExcelXlsReaderWithEvent.setRowReader(this.rowReader);
                    mExcelXlsReaderWithEvent.eventExceptionCount = 1;
                    mExcelXlsReaderWithEvent.process(filePath);
                    mExcelReaderWorkbook = mExcelXlsReaderWithEvent.mExcelReaderWorkbook;
                }
                eventExceptionCount++;
            } finally {
                // The package is closed even after a failure; errors while closing are only
                // printed.
                if (openPackage != null) {
                    try {
                        openPackage.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * @param sheetIndex     需要获取行数的表格
     * @param hasHeadRow     是否有抬头行
     * @return 指定的表中包含的行数
     */
    public int getRowsCount(int sheetIndex, boolean hasHeadRow) {
        // Returns 0 when no workbook exists yet. The count includes blank rows that were
        // reinserted between non-blank ones; with hasHeadRow an empty sheet gives 0 - 1 = -1.
        ExcelReaderWorkbook mWorkbook = mExcelReaderWorkbook;
        if (mWorkbook == null) {
            return 0;
        }
        ExcelReaderSheet mSheet = mWorkbook.getSheet(sheetIndex);
        int rowsCount = mSheet.getRowsCount();
        if (hasHeadRow) {
            rowsCount = rowsCount - 1;
        }
        return rowsCount;
    }

    /**
     * 获取所有表格名称的列表
     *
     * @return 所有表格名称的列表
     */
    public List<String> getSheetNameList() {
        List<String> sheetNameList = new ArrayList<String>();
        ExcelReaderWorkbook mWorkbook = mExcelReaderWorkbook;
        if (mWorkbook == null) {
            return sheetNameList;
        }
        // Names come out in workbook order, the order in which process added the sheets.
        List<ExcelReaderSheet> sheetList = mWorkbook.getSheetList();
        for (ExcelReaderSheet mExcelReaderSheet : sheetList) {
            sheetNameList.add(mExcelReaderSheet.getSheetName());
        }
        return sheetNameList;
    }

    /**
     * 获取指定的表中的表抬头信息
     *
     * @param sheetIndex  指定的table表
     * @param hasHeadName 是否包含抬头，及是否输出第一行的内容在表格名称中
     * @return 指定的table表中所有列的名称
     */
    public List<String> getColNameList(int sheetIndex, boolean hasHeadName) {
        List<String> titleList = new ArrayList<>();
        ExcelReaderWorkbook mWorkbook = mExcelReaderWorkbook;
        if (mWorkbook == null) {
            return titleList;
        }
        // Column count is the width stored with the most recent non-blank row, since endElement
        // overwrites it on each one.
        ExcelReaderSheet mSheet = mWorkbook.getSheet(sheetIndex);
        int rowsCount = mSheet.getRowsCount();
        if (rowsCount < 1) {
            return titleList;
        }
        ExcelReaderRow headRow = mSheet.getRow(0);
        // Columns are 1-based here. Example: colsCount 3 and a head row of "ID", "", "Name" with
        // hasHeadName gives "ID", "第2列", "Name"; without hasHeadName every entry is "第N列".
        for (int col = 1; col <= mSheet.getColsCount(); col++) {
            String headName;
            if (hasHeadName) {
                headName = headRow.getCell(col - 1);
                if (headName.isEmpty()) {
                    headName = "第" + col + "列";
                }
            } else {
                headName = "第" + col + "列";
            }
            titleList.add(headName);
        }
        return titleList;
    }

    /**
     * @param sheetIndex    指定的table表索引
     * @param colNumber     列编号: 从1开始
     * @param rowNumber     行编号，从1 开始
     * @param excludingHead 是否从抬头以下的数据拼接
     * @return 指定表格中指定行指定数据的值
     */
    public String getCellValue(int sheetIndex, int colNumber, int rowNumber, boolean excludingHead) {
        ExcelReaderWorkbook mWorkbook = mExcelReaderWorkbook;
        // Numbers are 1-based; any non-positive number, a negative sheet index or a missing
        // workbook returns "".
        if (mWorkbook == null || sheetIndex < 0 || colNumber - 1 < 0 || rowNumber - 1 < 0) {
            return "";
        }
        ExcelReaderSheet mSheet = mWorkbook.getSheet(sheetIndex);
        // With excludingHead, stored row index rowNumber is read, one past the head row. Example:
        // rowNumber 1 reads stored row 1, so at least 2 rows must exist or "" is returned.
        if ((excludingHead ? (rowNumber + 1) : rowNumber) > mSheet.getRowsCount()) {
            return "";
        }
        ExcelReaderRow row = excludingHead ? mSheet.getRow(rowNumber) : mSheet.getRow(rowNumber - 1);
        // Cells inside a merged region take the region's value, looked up with the same 0-based
        // row index the plain path would use.
        if (ExcelReaderWithEventUtil.hasMergedCell(mSheet) && ExcelReaderWithEventUtil.isMergedCell(mSheet, colNumber, rowNumber)) {
            //合并单元格数据处理
            if (excludingHead) {
                return ExcelReaderWithEventUtil.getMergedRegionValue(mSheet, rowNumber, colNumber - 1);
            } else {
                return ExcelReaderWithEventUtil.getMergedRegionValue(mSheet, rowNumber - 1, colNumber - 1);
            }
        }
        return row.getCell(colNumber - 1);
    }

    /**
     * 读取到{@code<c>}就触发，记录当前单元格和上一个单元格的编号
     *
     * @param uri        命名空间
     * @param localName  本地名称
     * @param qName      限定名称
     * @param attributes 属性  <c>的属性：r="B2" t="s"
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // c => 单元格(Cell)
        if ("c".equals(qName)) {
            // r 属性表示当前单元格的编号,如A1,B1
            if (preRef == null) {
                // '@' sits just before column A, so leading empty columns are counted as a gap
                preRef = "@";
            } else {
                // When the previous <c> had no value, preRef stays on the earlier filled cell.
                // Example: A1 has a value, B1 is empty, C1 has a value; then preRef is A1 at C1,
                // and one blank is inserted for B.
                if (endElementFlag) {
                    // 上一个单元格已经结束，将其编号作为preRef
                    preRef = ref;
                }
            }
            // 当前单元格的编号
            ref = attributes.getValue("r");
            // Type and format are chosen from the t and s attributes now, because the value
            // arrives later in characters.
            this.setNextDataType(attributes);
            //将<c>元素进入和结束设置都设置为false
            endElementFlag = false;
            // Both flags are reset per cell, so they describe only the latest <c>.
            charactersFlag = false;
        }
        // t => 	single line of text in a cell
        isTElement = "t".equals(qName);
        // 置空
        lastIndex = "";
    }

    /**
     * 如果元素体还有字符值则触发，返回的是字符值
     *
     * @param ch     字元数组
     * @param start  起始索引
     * @param length 需要获取字符的长度
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several chunks, so the chunks are appended to lastIndex
        // rather than replacing it.
        charactersFlag = true;
        //得到单元格内容的值
        lastIndex += new String(ch, start, length);
    }

    /**
     * 元素结束时触发，处理单元格的值和行的结束
     *
     * @param uri       命名空间
     * @param localName 本地名称
     * @param qName     限定名称
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        String value;
        // t => 	single line of text in a cell
        if (isTElement) {
            // Text of a <t> element, which in sheet XML carries inline-string content, is used
            // as-is after trimming; unlike the <v> branch, no gap padding is done.
            value = lastIndex == null ? "" : lastIndex.trim();
            cellListInRow.add(lastColIndex, value);
            //标记<c>元素已经结束
            endElementFlag = true;
            lastColIndex++;
            isTElement = false;
            // Any non-empty value marks the row as not blank.
            isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(value);
        } else if ("v".equals(qName)) {
            // The raw text is trimmed and converted according to the type chosen in
            // setNextDataType.
            value = getDataValue(lastIndex.trim());
            // ref => 当前单元格的编号，如A1，ABC1
            if (!ref.equals(preRef)) {
                // 补齐两个单元格之间跳过的空单元格
                int len = countNullCell(ref, preRef);
                for (int i = 0; i < len; i++) {
                    cellListInRow.add(lastColIndex, "");
                    lastColIndex++;
                }
            }
            cellListInRow.add(lastColIndex, value);
            lastColIndex++;
            //标记<c>元素已经结束
            endElementFlag = true;
            //根据当前单元格的值标记该行是否为空行
            isNotBlankRow = isNotBlankRow || ExcelReaderWithEventUtil.checkCellIsNotEmpty(value);
        } else if ("row".equals(qName)) {
            //以第一行的最后一个单元格作为每行的最大列
            if (lastRowIndex == 0) {
                // Only the sheet's first row (lastRowIndex 0) fixes maxRef; if that row held no
                // cells, ref is null and no row of the sheet gets trailing padding.
                maxRef = ref;
            }
            if (maxRef != null) {
                int len;
                // If the last <c> received text, ref is the last filled column; otherwise that
                // cell was never appended, and preRef is the last filled column.
                if (charactersFlag) {
                    len = countNullCell(maxRef, ref);
                } else {
                    len = countNullCell(maxRef, preRef);
                }
                //补齐行尾的空单元格
                for (int i = 0; i <= len; i++) {
                    cellListInRow.add(lastColIndex, "");
                    lastColIndex++;
                }
            }
            if (isNotBlankRow) {

                ExcelReaderWorkbook MWorkbook = mExcelReaderWorkbook;
                if (MWorkbook != null) {
                    ExcelReaderRow MRow = new ExcelReaderRow();
                    MRow.setCellValueList(cellListInRow);
                    ExcelReaderSheet MSheet = MWorkbook.getSheet(sheetIndex);
                    MSheet.addRow(MRow);
                    // Column count follows the width of the latest non-blank row, including its
                    // trailing padding.
                    MSheet.setColsCount(lastColIndex);
                    //添加空行
                    int blankRowSize = blankRowIndexList.size();
                    if (blankRowSize > 0) {
                        // Held-back blank rows are inserted at their original sheet positions in
                        // ascending order. Example: rows 0 and 2 are stored and row 1 was blank;
                        // inserting at index 1 gives row 0, blank, row 2. Blank rows after a
                        // sheet's last non-blank row are never stored.
                        for (int index : blankRowIndexList) {
                            ExcelReaderRow mRow = new ExcelReaderRow();
                            List<String> blankList = new ArrayList<>();
                            for (int col = 0; col < MSheet.getColsCount(); col++) {
                                blankList.add("");
                            }
                            mRow.setCellValueList(blankList);
                            MSheet.addRow(index, mRow);
                        }
                        blankRowIndexList.clear();
                    }
                }

            } else {
                // The row position is remembered so the blank row can be placed once a later
                // non-blank row is stored.
                blankRowIndexList.add(lastRowIndex);
            }
            if (rowReader != null) {
                // The callback receives every row, blank or not, together with cellListInRow
                // itself, which is cleared right after the call, so a receiver that keeps the row
                // must copy it.
                rowReader.getRows(sheetIndex, mExcelReaderWorkbook.getSheet(sheetIndex).getSheetName(), lastRowIndex, cellListInRow);
            }
            lastRowIndex++;
            //为下一行做初始化作用
            lastColIndex = 0;
            // Clearing preRef makes the next row's first cell measure its gap from "@", the
            // position before column A.
            preRef = null;
            ref = null;
            isNotBlankRow = false;
            //清除该行列数据所在的列表,重新读取下一行数据的时候使用
            cellListInRow.clear();
        }
    }

    /**
     * 处理数据类型
     *
     * @param attributes
     */
    private void setNextDataType(Attributes attributes) {
        // A cell without a t attribute, or with a type not listed here, is treated as a number.
        nextDataType = CellDataType.NUMBER;
        formatIndex = -1;
        formatString = null;
        String cellType = attributes.getValue("t");
        String cellStyleStr = attributes.getValue("s");
        if ("b".equals(cellType)) {
            // 处理布尔值
            nextDataType = CellDataType.BOOL;
        }
        if ("e".equals(cellType)) {
            // 处理错误
            nextDataType = CellDataType.ERROR;
        }
        if ("inlineStr".equals(cellType)) {
            // 包含内联字符串
            nextDataType = CellDataType.INLINESTR;
        }
        if ("s".equals(cellType)) {
            // 包含共享字符串
            nextDataType = CellDataType.SSTINDEX;
        }
        if ("str".equals(cellType)) {
            // 公式单元格
            nextDataType = CellDataType.FORMULA;
        }
        // The s attribute indexes the styles table loaded in process; its format decides whether a
        // number is shown as a date.
        if (cellStyleStr != null) {
            // 处理日期
            int styleIndex = Integer.parseInt(cellStyleStr);
            XSSFCellStyle style = stylesTable.getStyleAt(styleIndex);
            formatIndex = style.getDataFormat();
            formatString = style.getDataFormatString();
            // Only numeric cells with one of these format indices become DATE; the switch picks
            // the output pattern.
            if (nextDataType == CellDataType.NUMBER &&
                    (HSSFDateUtil.isInternalDateFormat(formatIndex) || formatIndex == 31 || formatIndex == 32 || formatIndex == 57 || formatIndex == 58)
            ) {
                nextDataType = CellDataType.DATE;
                switch (formatIndex) {
                    case 14:
                    case 22:
                    case 31:
                    case 57:
                    case 58:
                        switch (formatIndex) {
                            default:
                            case 14:
                                formatString = "yyyy-MM-dd";
                                break;
                            case 22:
                                formatString = "yyyy/MM/dd hh:mm";
                                break;
                            case 31:
                                formatString = "yyyy年m月d日";
                                break;
                            case 57:
                                formatString = "yyyy年m月";
                                break;
                            case 58:
                                formatString = "m月d日";
                                break;
                        }
                        break;
                    case 20:
                    case 32:
                        if (formatIndex == 32) {
                            formatString = "h时mm分";
                        } else {
                            formatString = "HH:mm";
                        }
                        break;
                    // Other date formats are rendered as full date and time.
                    default:
                        formatString = "yyyy-MM-dd hh:mm:ss";
                        break;
                }
            }
            // Whatever type was chosen above, a style with no format string turns the cell into
            // NULL, which getDataValue renders as "".
            if (formatString == null || formatString.isEmpty()) {
                nextDataType = CellDataType.NULL;
                formatString = BuiltinFormats.getBuiltinFormat(formatIndex);
            }
        }
    }

    /**
     * 对解析出来的数据进行处理，进行数据的最终处理，比如将日期格式化，Integer数据
     *
     * @param value 从excel中读取的数据
     * @return excel的最终数据
     */
    private String getDataValue(String value) {
        String thisStr = "";
        switch (nextDataType) {
            case BOOL:
                char first = value.charAt(0);
                // Only a leading '0' means FALSE; any other first character gives TRUE.
                thisStr = first == '0' ? "FALSE" : "TRUE";
                break;
            case ERROR:
                // The error text is wrapped in quotes with an ERROR: prefix, e.g. #N/A becomes
                // "ERROR:#N/A" including the quotes.
                thisStr = "\"ERROR:" + value + '"';
                break;
            case FORMULA:
                // Formula results stored as strings are returned wrapped in double quotes.
                thisStr = '"' + value + '"';
                break;
            case INLINESTR:
                XSSFRichTextString richTextString = new XSSFRichTextString(value);
                thisStr = richTextString.toString();
                break;
            case SSTINDEX:
                String sstIndex = value;
                try {
                    // The value is an index into the shared-strings table; text that is not an
                    // integer is returned unchanged.
                    int idx = Integer.parseInt(sstIndex);
                    XSSFRichTextString rtss = new XSSFRichTextString(sst.getEntryAt(idx));
                    thisStr = rtss.toString();
                } catch (NumberFormatException ex) {
                    thisStr = value;
                }
                break;
            case NUMBER:
                // Without a style the raw stored number is kept, e.g. "12.5" stays "12.5";
                // otherwise DataFormatter applies the style's format. Underscores are then removed
                // from either result.
                if (formatString != null) {
                    thisStr = formatter.formatRawCellContents(Double.parseDouble(value), formatIndex, formatString).trim();
                } else {
                    thisStr = value;
                }
                thisStr = thisStr.replace("_", "").trim();
                break;
            case DATE:
                // Any 'T' in the formatted date is replaced with a space.
                thisStr = formatter.formatRawCellContents(Double.parseDouble(value), formatIndex, formatString);
                // 对日期字符串作特殊处理
                thisStr = thisStr.replace("T", " ");
                break;
            default:
                // Covers NULL, which setNextDataType chose for styles without a format string.
                thisStr = "";
                break;
        }
        return thisStr;
    }

    /**
     * 计算两个单元格之间的单元格数目(同一行)
     *
     * @param ref
     * @param preRef
     * @return null值数量
     */
    private int countNullCell(String ref, String preRef) {
        // excel2007最大行数是1048576，最大列数是16384，最后一列列名是XFD,正则表达式中：\d表示数字，+表示至少一个，即\d+表示至少一个数字
        String xfd = ref.replaceAll("\\d+", "");
        String xfd_1 = preRef.replaceAll("\\d+", "");

        // Padding with '@', the character just before 'A', makes each letter a base-26 digit from
        // 1 to 26 with '@' as 0; three places cover every column up to XFD.
        xfd = fillChar(xfd, 3, '@', true);
        xfd_1 = fillChar(xfd_1, 3, '@', true);

        char[] letter = xfd.toCharArray();
        char[] letter_1 = xfd_1.toCharArray();
        // Difference of the two column numbers. Example: "@AB" minus "@@@" is 1*26 + 2 = 28;
        // subtracting one gives 27 columns before AB.
        int res = (letter[0] - letter_1[0]) * 26 * 26 + (letter[1] - letter_1[1]) * 26 + (letter[2] - letter_1[2]);
        return res - 1;
    }

    /**
     * 将字符串用指定字符补齐到指定长度
     *
     * @param str    原字符串
     * @param len    目标长度
     * @param let    补齐用的字符
     * @param isPre  是否在前面补齐
     * @return 补齐后的字符串
     */
    private String fillChar(String str, int len, char let, boolean isPre) {
        // A string already at or beyond len is returned unchanged; isPre chooses left or right
        // padding.
        int strLen = str.length();
        if (strLen < len) {
            if (isPre) {
                for (int i = 0; i < len - strLen; i++) {
                    str = let + str;
                }
            } else {
                for (int i = 0; i < len - strLen; i++) {
                    str = str + let;
                }
            }
        }
        return str;
    }

    /**
     * 单元格中的数据可能具有的类型
     */
    enum CellDataType {
        // 布尔值
        BOOL,
        // 错误
        ERROR,
        // 公式单元格
        FORMULA,
        // 内联字符串
        INLINESTR,
        // 共享字符串
        SSTINDEX,
        // 数字类型
        NUMBER,
        // 日期，程序需额外处理
        DATE,
        // 空值
        NULL
    }
}
