/*
 * Tests the Excel import of step 3 in StartMeetingActivity, and ExcelReaderUtil directly. setUp
 * logs in, binds two cards of the template's type and adds the template, so step 3 lists one row
 * per device. Files are written with Apache POI under Download/ of the shared storage. They are
 * chosen either through a document picker result (pick) or, with SDK_INT set to Q, through
 * ChooseExcelFileActivity. finishImport then waits for the reader's executor and moves the main
 * looper clock on. Rows are read back through the RecyclerView cells by row and column.
 */
package com.pelvarex.card.app.ui.meeting;

import static com.pelvarex.card.app.ui.meeting.MeetingTestData.click;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.giveResult;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.next;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.nextIntent;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.rightAction;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.size;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.text;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.throughStep2;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.excel.ExcelReaderUtil;
import com.pelvarex.card.app.ui.meeting.file.ChooseExcelFileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Step 3 of a meeting with two devices fills its card texts from an Excel file: row 1 is the
 * header, each later row fills the next device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelImportTest {

    @Before
    public void setUp() {
        MeetingTestData.login("eve");
        // Two cards of the same type as the template give step 3 its two rows, one per device.
        MeetingTestData.bindCard("CB_74_01", "AA BB CC DD EE 01", "BLE_74");
        MeetingTestData.bindCard("CB_74_02", "AA BB CC DD EE 02", "BLE_74");
        MeetingTestData.addTemplate("Board", "BLE_74");
        // The host's storage volume, which the all-files access check reads.
        ShadowEnvironment.addExternalDir("storage");
    }

    /**
     * Writes NAME under Download/ of the shared storage: a header and, unless headerOnly, two rows
     * of a name and a number or a date (Excel's own number and date formats).
     */
    private static File excel(String name, boolean headerOnly) throws IOException {
        // The files live under the storage directory; pick() later turns that path into a document
        // id.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        // POI's XSSF writes the .xlsx format and HSSF the older binary .xls format, so one helper
        // covers both readers.
        try (Workbook book = name.endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
             OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("Cards");
            Row header = sheet.createRow(0);
            header.createCell(0).setCellValue("Name");
            header.createCell(1).setCellValue("Title");
            if (!headerOnly) {
                CellStyle general = book.createCellStyle();
                // The number must come back as "12" and the date as "2024-01-15", which depends on
                // the style set on each cell.
                general.setDataFormat((short) 0);
                CellStyle date = book.createCellStyle();
                date.setDataFormat((short) 14);
                Row ann = sheet.createRow(1);
                ann.createCell(0).setCellValue("Ann Lee");
                ann.createCell(1).setCellValue(12);
                ann.getCell(1).setCellStyle(general);
                Row bob = sheet.createRow(2);
                bob.createCell(0).setCellValue("Bob Ma");
                Calendar day = Calendar.getInstance();
                // Clears every field, including time and milliseconds, so the date cell holds only
                // midnight of that day.
                day.clear();
                day.set(2024, Calendar.JANUARY, 15);
                bob.createCell(1).setCellValue(day.getTime());
                bob.getCell(1).setCellStyle(date);
            }
            book.write(out);
        }
        return file;
    }

    /** Lets the reader thread finish, then the watchdog that ends the import. */
    private static void finishImport(StartMeetingActivity start) throws Exception {
        // Reads the activity's private reader executor. An empty task submitted after the reader's
        // work is waited on for up to 30 seconds.
        ExecutorService reader = ReflectionHelpers.getField(start, "executorService");
        reader.submit(() -> { }).get(30, TimeUnit.SECONDS);
        // Moves the main looper clock 6 seconds ahead, running any delayed message due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Picks FILE in the system's document picker (Android 11 and later). */
    private static void pick(StartMeetingActivity start, File file) throws Exception {
        click(start, R.id.mTvFileImport);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Strips the storage root and its slash, leaving, e.g., "Download/names.xlsx".
        String relative = file.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);
        // "primary:" plus the relative path is the document id form the external storage provider
        // uses for the primary volume.
        Uri uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + relative);
        // Delivers the picker's result as if the user had chosen that document.
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static List<String> rowTexts(RecyclerView rows, int row) {
        return Arrays.asList(text(rows, row, 0), text(rows, row, 1));
    }

    @Test
    public void importsXlsAndXlsxAndRefusesAFileWithoutRows() throws Exception {
        // Grants all-files access, so the import goes on to read the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        StartMeetingActivity start = throughStep2("Board");
        click(start, R.id.mBtnStep2Next);
        RecyclerView rows = start.findViewById(R.id.mInfoGroupList);
        // The next button is touched on the main thread only (the reader runs on its own).
        List<Thread> touched = new ArrayList<>();
        // Swaps the step-3 next button for a plain View that records the thread of each setEnabled
        // call.
        start.mBtnStep3Next = new View(start) {
            @Override
            public void setEnabled(boolean enabled) {
                touched.add(Thread.currentThread());
                super.setEnabled(enabled);
            }
        };

        for (String name : new String[]{"names.xls", "names.xlsx"}) {
            // Puts "old" in the first cell before each import, so each import must overwrite it.
            MeetingTestData.edit(rows, 0, 0, "old", true);
            pick(start, excel(name, false));
            finishImport(start);
            assertEquals(name, Arrays.asList("Ann Lee", "12"), rowTexts(rows, 0));
            assertEquals(name, Arrays.asList("Bob Ma", "2024-01-15"), rowTexts(rows, 1));
            assertTrue(start.mBtnStep3Next.isEnabled());
        }

        // A header with no rows is refused with the file_exception toast and leaves the earlier
        // rows as they were.
        pick(start, excel("empty.xlsx", true));
        finishImport(start);
        assertEquals(start.getString(R.string.file_exception), toast());
        assertEquals("Ann Lee", text(rows, 0, 0));
        // Six calls in total, counted over the two full imports and the empty one.
        assertEquals(6, touched.size());
        assertTrue(touched.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));
    }

    @Test
    public void aRowWithoutItsFirstCellKeepsTheOthersInTheirColumns() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        StartMeetingActivity start = throughStep2("Board");
        click(start, R.id.mBtnStep2Next);
        RecyclerView rows = start.findViewById(R.id.mInfoGroupList);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/titles.xlsx");
        file.getParentFile().mkdirs();
        try (Workbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("Cards");
            Row header = sheet.createRow(0);
            header.createCell(0).setCellValue("Name");
            header.createCell(1).setCellValue("Title");
            // Row 1 has no cell 0, so the reader must keep "Chair" in column 1 and leave column 0
            // empty.
            sheet.createRow(1).createCell(1).setCellValue("Chair");
            Row bob = sheet.createRow(2);
            bob.createCell(0).setCellValue("Bob Ma");
            bob.createCell(1).setCellValue("Guest");
            book.write(out);
        }
        pick(start, file);
        finishImport(start);
        assertEquals(Arrays.asList("", "Chair"), rowTexts(rows, 0));
        assertEquals(Arrays.asList("Bob Ma", "Guest"), rowTexts(rows, 1));
    }

    @Test
    public void aFileOfTheOtherFormatIsReadByTheOtherReader() throws Exception {
        File xlsx = excel("names.xlsx", false);
        File named = new File(xlsx.getParentFile(), "names.xls");
        // The .xls copy holds .xlsx bytes, so the reader must notice the real format rather than
        // trust the name.
        Files.copy(xlsx.toPath(), named.toPath());
        ExcelReaderUtil reader = new ExcelReaderUtil(ExcelReaderUtil.ExcelReaderMode.EVENT, named.getPath());
        assertEquals(Arrays.asList("Cards"), reader.getSheetNameList());
        // Sheet 0 holds a header and two data rows; with true the count is 2.
        assertEquals(2, reader.getRowsCount(0, true));
    }

    @Test
    public void aFileNeitherReaderReadsEndsInTheFileExceptionToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        StartMeetingActivity start = throughStep2("Board");
        click(start, R.id.mBtnStep2Next);
        File broken = new File(Environment.getExternalStorageDirectory(), "Download/broken.xlsx");
        broken.getParentFile().mkdirs();
        // Plain text bytes, which neither the .xls nor the .xlsx reader can open.
        Files.write(broken.toPath(), "Name,Title".getBytes());
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions thrown on any thread that has no handler of its own, so a crash of
        // the reader thread shows up here. The old handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            pick(start, broken);
            finishImport(start);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<>(), uncaught);
        assertEquals(start.getString(R.string.file_exception), toast());
    }

    @Test
    public void choosesTheFileInTheAppBeforeAndroid11AndOnlyExcelFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        StartMeetingActivity start = throughStep2("Board");
        click(start, R.id.mBtnStep2Next);
        RecyclerView rows = start.findViewById(R.id.mInfoGroupList);

        // Another kind of file is refused.
        File csv = new File(Environment.getExternalStorageDirectory(), "Download/names.csv");
        csv.getParentFile().mkdirs();
        csv.createNewFile();
        pick(start, csv);
        assertEquals(start.getString(R.string.import_des6), toast());

        // Before Android 11 the app lists the Excel files itself.
        excel("names.xlsx", false);
        excel("old.xls", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets SDK_INT to Q only around the click, so the app's own chooser opens. The finally
        // block sets VANILLA_ICE_CREAM back even if the click fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            click(start, R.id.mTvFileImport);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        Intent request = nextIntent(ChooseExcelFileActivity.class);
        ChooseExcelFileActivity files = next(ChooseExcelFileActivity.class, request);
        RecyclerView list = files.findViewById(R.id.choose_excel_file_list);
        MeetingTestData.waitFor(() -> size(list) == 2);
        // Confirming with nothing selected gives the fragment_device_hint3 toast and stays on the
        // list.
        rightAction(files);
        assertEquals(files.getString(R.string.fragment_device_hint3), toast());
        // The list order is not fixed, so the row is found by its file name.
        for (int i = 0; i < 2; i++) {
            if (((android.widget.TextView) row(list, i).findViewById(R.id.item_excel_file_name)).getText().toString().equals("names.xlsx")) {
                row(list, i).performClick();
            }
        }
        rightAction(files);
        // Hands the chosen file back to the meeting screen, which then imports it like a picked
        // document.
        giveResult(files, start, request);
        finishImport(start);
        assertEquals(Arrays.asList("Ann Lee", "12"), rowTexts(rows, 0));
        assertEquals(Arrays.asList("Bob Ma", "2024-01-15"), rowTexts(rows, 1));
    }
}
