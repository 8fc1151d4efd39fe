package com.pelvarex.card.app.excel;

import static org.junit.Assert.assertEquals;

import com.pelvarex.card.app.ui.meeting.ExcelImportTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ExcelReaderUtil's own (user model) readers read the files the import reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelReaderUtilTest {

    @Test
    public void userModeReadsXlsAndXlsx() throws Exception {
        for (String name : new String[]{"names.xls", "names.xlsx"}) {
            ExcelReaderUtil reader = new ExcelReaderUtil(ExcelReaderUtil.ExcelReaderMode.USER,
                    ExcelImportTest.excel(name, false).getPath());
            assertEquals(Arrays.asList("Cards"), reader.getSheetNameList());
            assertEquals(Arrays.asList("Name", "Title"), reader.getColNameList(0, true));
            assertEquals(2, reader.getRowsCount(0, true));
            assertEquals("Ann Lee", reader.getCellValue(0, 1, 1, true));
            assertEquals("12", reader.getCellValue(0, 1, 2, true));
            assertEquals("Bob Ma", reader.getCellValue(0, 2, 1, true));
            assertEquals("1/15/24", reader.getCellValue(0, 2, 2, true));
            assertEquals("", reader.getCellValue(0, 3, 1, true));
        }
    }
}
