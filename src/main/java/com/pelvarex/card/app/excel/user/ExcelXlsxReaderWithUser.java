package com.pelvarex.card.app.excel.user;

import java.io.File;
import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads a whole .xlsx file with the user model (XSSFWorkbook); the model and the getters are
 * those of the .xls reader.
 */
public class ExcelXlsxReaderWithUser extends ExcelXlsReaderWithUser {

    public ExcelXlsxReaderWithUser(String filepath) throws IOException, InvalidFormatException {
        super(openWorkbook(filepath));
    }

    private static XSSFWorkbook openWorkbook(String filepath) throws IOException, InvalidFormatException {
        OPCPackage pkg = OPCPackage.open(new File(filepath), PackageAccess.READ);
        boolean opened = false;
        try {
            XSSFWorkbook workbook = new XSSFWorkbook(pkg);
            opened = true;
            return workbook;
        } finally {
            if (!opened) {
                pkg.revert();
            }
        }
    }
}
