// Stand-in for the Epson ePOS2 SDK's Printer (the SDK is not served by any registry): a plain
// device that buffers the add* commands, and on sendData renders them as the plain text a receipt
// printer would put on paper (text lines with their alignment, feeds, images as "[image WxH]",
// cuts as "[cut]", 48 columns, wrapped like the paper) and appends that job to one file per
// target, <printer.outDir>/<target>.txt (system property printer.outDir, default
// target/printer-out). The outcome is then reported to the ReceiveListener on the main Looper.
// Targets listed in the system property printer.unreachable (comma-separated, e.g.
// "TCP:bar-printer,USB:printer") fail connect with Epos2Exception.ERR_CONNECT.
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.epson.epos2.Epos2Exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Printer {

    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public static final int PARAM_DEFAULT = -2;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public static final int CUT_FEED = 1;

    /** Result code handed to the listener for a job that printed. */
    private static final int CODE_SUCCESS = 0;
    /** Status value for what this device can't tell (no battery, no auto-recover error). */
    private static final int UNKNOWN = -2;
    /** Characters per line at normal width (80 mm paper). */
    private static final int COLUMNS = 48;
    private static final String[] TRANSPORTS = {"TCP:", "TCPS:", "BT:", "USB:"};

    private static final AtomicInteger jobCounter = new AtomicInteger();
    private static final Object fileLock = new Object();

    private interface Command {
        void render(Page page) throws Epos2Exception;
    }

    private final List<Command> commands = new ArrayList<>();
    private ReceiveListener receiveListener;
    private String target;
    private boolean inTransaction;

    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
        if (printerSeries < 0 || lang < 0) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "printer series " + printerSeries + ", lang " + lang);
        }
    }

    public synchronized void setReceiveEventListener(ReceiveListener listener) {
        this.receiveListener = listener;
    }

    // ---- commands, buffered until sendData ----

    public synchronized void addTextAlign(final int align) throws Epos2Exception {
        if (align != ALIGN_LEFT && align != ALIGN_CENTER && align != ALIGN_RIGHT && align != PARAM_DEFAULT) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "align " + align);
        }
        commands.add(new Command() {
            @Override
            public void render(Page page) {
                page.align = align == PARAM_DEFAULT ? ALIGN_LEFT : align;
            }
        });
    }

    public synchronized void addTextSize(final int width, final int height) throws Epos2Exception {
        if (!validSize(width) || !validSize(height)) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "text size " + width + "x" + height);
        }
        commands.add(new Command() {
            @Override
            public void render(Page page) {
                page.width = width == PARAM_DEFAULT ? 1 : width;
            }
        });
    }

    public synchronized void addText(final String data) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "text null");
        }
        commands.add(new Command() {
            @Override
            public void render(Page page) {
                page.text(data);
            }
        });
    }

    public synchronized void addFeedLine(final int line) throws Epos2Exception {
        if (line < 0 || line > 255) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "feed " + line);
        }
        commands.add(new Command() {
            @Override
            public void render(Page page) {
                page.feed(line);
            }
        });
    }

    public synchronized void addCut(int type) throws Epos2Exception {
        if (type != CUT_FEED && type != PARAM_DEFAULT) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "cut " + type);
        }
        commands.add(new Command() {
            @Override
            public void render(Page page) {
                page.endLine();
                page.line("[cut]");
            }
        });
    }

    public synchronized void addImage(Bitmap data, int x, int y, final int width, final int height, int color,
                                      int mode, int halftone, double brightness, int compress) throws Epos2Exception {
        if (data == null || x < 0 || y < 0 || width <= 0 || height <= 0
                || x + width > data.getWidth() || y + height > data.getHeight()) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "image area");
        }
        commands.add(new Command() {
            @Override
            public void render(Page page) {
                page.endLine();
                page.line("[image " + width + "x" + height + "]");
            }
        });
    }

    public synchronized void clearCommandBuffer() {
        commands.clear();
    }

    // ---- device ----

    public synchronized void connect(String target, int timeout) throws Epos2Exception {
        if (this.target != null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL, "already connected to " + this.target);
        }
        String address = address(target);
        if (address == null || (timeout < 0 && timeout != PARAM_DEFAULT)) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM, "target " + target);
        }
        String unreachable = System.getProperty("printer.unreachable", "");
        for (String entry : unreachable.split(",")) {
            String listed = entry.trim();
            if (!listed.isEmpty() && (listed.equalsIgnoreCase(target.trim()) || listed.equalsIgnoreCase(address))) {
                throw new Epos2Exception(Epos2Exception.ERR_CONNECT, "cannot reach " + target);
            }
        }
        this.target = target.trim();
    }

    public synchronized void disconnect() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL, "not connected");
        }
        target = null;
        inTransaction = false;
    }

    public synchronized void beginTransaction() throws Epos2Exception {
        if (target == null || inTransaction) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL, target == null ? "not connected" : "transaction open");
        }
        inTransaction = true;
    }

    public synchronized void endTransaction() throws Epos2Exception {
        if (target == null || !inTransaction) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL, target == null ? "not connected" : "no transaction");
        }
        inTransaction = false;
    }

    public synchronized PrinterStatusInfo getStatus() {
        if (target == null) {
            return new PrinterStatusInfo(FALSE, FALSE, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN);
        }
        return new PrinterStatusInfo(TRUE, TRUE, FALSE, 0, FALSE, FALSE, 0, UNKNOWN, UNKNOWN);
    }

    /**
     * Renders the buffer (which stays until clearCommandBuffer), appends the job to the target's
     * file and reports the result to the listener set at this moment.
     */
    public void sendData(int timeout) throws Epos2Exception {
        final ReceiveListener listener;
        final PrinterStatusInfo status;
        final String jobId;
        synchronized (this) {
            if (target == null) {
                throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL, "not connected");
            }
            if (timeout < 0 && timeout != PARAM_DEFAULT) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM, "timeout " + timeout);
            }
            Page page = new Page();
            for (Command command : commands) {
                command.render(page);
            }
            page.endLine();
            jobId = String.valueOf(jobCounter.incrementAndGet());
            write(target, "=== job " + jobId + " ===\n" + page.out);
            listener = receiveListener;
            status = getStatus();
        }
        if (listener == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                listener.onPtrReceive(Printer.this, CODE_SUCCESS, status, jobId);
            }
        };
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(report);
        } else {
            report.run();
        }
    }

    // ---- helpers ----

    private static boolean validSize(int size) {
        return size == PARAM_DEFAULT || (size >= 1 && size <= 8);
    }

    /** The address after the transport prefix, or null when the target has none. */
    private static String address(String target) {
        if (target == null) {
            return null;
        }
        String trimmed = target.trim();
        for (String transport : TRANSPORTS) {
            if (trimmed.regionMatches(true, 0, transport, 0, transport.length())) {
                String address = trimmed.substring(transport.length()).trim();
                return address.isEmpty() ? null : address;
            }
        }
        return null;
    }

    private static void write(String target, String job) throws Epos2Exception {
        File dir = new File(System.getProperty("printer.outDir", "target/printer-out"));
        File file = new File(dir, target.replaceAll("[^A-Za-z0-9._-]", "_") + ".txt");
        synchronized (fileLock) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new Epos2Exception(Epos2Exception.ERR_FAILURE, "cannot create " + dir);
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(job);
            } catch (IOException e) {
                throw new Epos2Exception(Epos2Exception.ERR_FAILURE, "cannot write " + file + ": " + e.getMessage());
            }
        }
    }

    /**
     * The paper: lines of COLUMNS units, a character taking as many units as the text width.
     * A line keeps the alignment that was in force when its first character came.
     */
    private static final class Page {
        final StringBuilder out = new StringBuilder();
        final StringBuilder line = new StringBuilder();
        int used;
        int lineAlign = ALIGN_LEFT;
        int align = ALIGN_LEFT;
        int width = 1;

        /** A line feed prints the pending line, or feeds a blank line when nothing is pending. */
        void text(String data) {
            for (int i = 0; i < data.length(); i++) {
                char c = data.charAt(i);
                if (c == '\n') {
                    if (line.length() > 0) {
                        endLine();
                    } else {
                        out.append('\n');
                    }
                } else if (c == '\t') {
                    int next = ((used / 8) + 1) * 8;
                    while (used < next && used + width <= COLUMNS) {
                        put(' ');
                    }
                } else if (c != '\r') {
                    put(c);
                }
            }
        }

        void put(char c) {
            if (used + width > COLUMNS) {
                // the line is full: the paper wraps
                endLine();
            }
            if (line.length() == 0) {
                lineAlign = align;
            }
            line.append(c);
            used += width;
        }

        /** Prints the pending characters, if any, as one line, padded for its alignment. */
        void endLine() {
            if (line.length() == 0) {
                return;
            }
            int free = Math.max(0, COLUMNS - used);
            int pad = lineAlign == ALIGN_CENTER ? free / 2 : lineAlign == ALIGN_RIGHT ? free : 0;
            for (int i = 0; i < pad; i++) {
                out.append(' ');
            }
            out.append(line).append('\n');
            line.setLength(0);
            used = 0;
        }

        /** Prints the pending line, then feeds so that lines in all have passed. */
        void feed(int lines) {
            int blank = lines;
            if (line.length() > 0) {
                endLine();
                blank--;
            }
            for (int i = 0; i < blank; i++) {
                out.append('\n');
            }
        }

        void line(String text) {
            out.append(text).append('\n');
        }
    }
}
