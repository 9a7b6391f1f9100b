package com.raltafen.dispatch.app.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.jxls.common.Context;
import org.jxls.util.JxlsHelper;

/**
 * Excel exports with JXLS templates (templates under /template on the classpath).
 */
public class JxlsUtils {

    private JxlsUtils() {
    }

    /**
     * Fills the template read from is with the model and writes the workbook to os. Each model
     * entry is a variable of the template, e.g. "list" for jx:each(items="list" ...).
     * JXLS closes os once the workbook is written. A null template (not found on the classpath)
     * throws an IOException.
     */
    public static void exportExcel(InputStream is, OutputStream os, Map<String, Object> model) throws IOException {
        if (is == null) {
            throw new IOException("Excel template not found");
        }
        Context context = new Context();
        if (model != null) {
            for (Map.Entry<String, Object> entry : model.entrySet()) {
                context.putVar(entry.getKey(), entry.getValue());
            }
        }
        JxlsHelper.getInstance().processTemplate(is, os, context);
    }
}
