package tesseract;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Support of the text recognition stand-ins (HiAI's TextDetector, HMS's MLTextAnalyzer): reads the
 * words of a picture with Debian's tesseract (English), as blocks of lines of words with their
 * boxes in the picture's pixels.
 */
public class Tesseract {

    public static class Word {
        public final String text;
        public final Rect box;

        Word(String text, Rect box) {
            this.text = text;
            this.box = box;
        }
    }

    /** Blocks, each a list of lines, each a list of words, in reading order. */
    public static List<List<List<Word>>> read(Bitmap picture) throws IOException {
        File image = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(image)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "eng", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv;
            try (InputStream in = process.getInputStream()) {
                tsv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) throw new IOException("tesseract failed");
            return parse(tsv);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            image.delete();
        }
    }

    /**
     * tesseract's TSV: level, page, block, paragraph, line, word, left, top, width, height,
     * confidence, text; level 5 rows are words.
     */
    private static List<List<List<Word>>> parse(String tsv) {
        Map<String, Map<String, List<Word>>> blocks = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] cells = row.split("\t");
            if (cells.length < 12 || !cells[0].equals("5") || cells[11].trim().isEmpty()) continue;
            int left = Integer.parseInt(cells[6]);
            int top = Integer.parseInt(cells[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(cells[8]), top + Integer.parseInt(cells[9]));
            blocks.computeIfAbsent(cells[2], b -> new LinkedHashMap<>())
                    .computeIfAbsent(cells[3] + "." + cells[4], l -> new ArrayList<>())
                    .add(new Word(cells[11].trim(), box));
        }
        List<List<List<Word>>> result = new ArrayList<>();
        for (Map<String, List<Word>> lines : blocks.values()) result.add(new ArrayList<>(lines.values()));
        return result;
    }
}
