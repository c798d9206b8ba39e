package com.oplus.office.hepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.oplus.office.data.DocumentRenderData;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;

/**
 * A note given as WordprocessingML is parsed and exported as a .docx, the way the notes app calls
 * the helper; POI then finds the note's text, styles and table in the file.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertToWordHelperTest {
    /**
     * w:sz is in half-points, so 32 is a 16 pt font; trHeight 400 and gridCol 1500 come back as
     * row height and second-cell width, the shading fill as cell color.
     */
    private static final String NOTE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
            + "<w:p><w:pPr><w:jc w:val=\"center\"/><w:rPr><w:i/></w:rPr></w:pPr>"
            + "<w:r><w:rPr><w:b/><w:sz w:val=\"32\"/></w:rPr><w:t>Shopping list</w:t></w:r></w:p>"
            + "<w:p><w:r><w:t>Milk</w:t></w:r><w:r><w:tab/><w:t>2</w:t><w:br/><w:t>Bread</w:t></w:r></w:p>"
            + "<w:tbl><w:tblGrid><w:gridCol w:w=\"3000\"/><w:gridCol w:w=\"1500\"/></w:tblGrid>"
            + "<w:tr><w:trPr><w:trHeight w:val=\"400\"/></w:trPr>"
            + "<w:tc><w:tcPr><w:shd w:fill=\"FFEE00\"/></w:tcPr><w:p><w:r><w:t>Eggs</w:t></w:r></w:p></w:tc>"
            + "<w:tc><w:p><w:r><w:t>12</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
            + "</w:body></w:document>";

    @Test
    public void noteExportsAsDocxHoldingItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DocumentRenderData[] parsed = new DocumentRenderData[1];
        ConvertToWordHelper.convertOoxmlToWordWithListener(context,
                new ByteArrayInputStream(NOTE.getBytes(StandardCharsets.UTF_8)), data -> {
                    // Held in a one-slot array because the lambda cannot assign a local.
                    parsed[0] = data;
                    return Unit.INSTANCE;
                });
        // Checked straight after the call, so the listener must have run before convert returned.
        assertNotNull(parsed[0]);
        // Not created by the test.
        File dir = new File(context.getCacheDir(), "export");
        Uri uri = ConvertToWordHelper.createWordFileInDir(context, parsed[0], dir.getPath());
        assertNotNull(uri);
        assertTrue(uri.getPath().endsWith(ConvertToWordHelper.DOCX_EXTENSION));

        try (XWPFDocument docx = new XWPFDocument(new FileInputStream(uri.getPath()))) {
            List<XWPFParagraph> paragraphs = docx.getParagraphs();
            XWPFParagraph title = paragraphs.get(0);
            assertEquals("Shopping list", title.getText());
            assertEquals(ParagraphAlignment.CENTER, title.getAlignment());
            assertEquals(1, title.getRuns().size());
            assertTrue(title.getRuns().get(0).isBold());
            // the paragraph mark's italics are not the text's
            assertTrue(!title.getRuns().get(0).isItalic());
            // 32 half-points from w:sz.
            assertEquals(16, title.getRuns().get(0).getFontSize());
            // runs keep their order; tab and line break stay
            assertEquals("Milk\t2\nBread", paragraphs.get(1).getText());

            XWPFTable table = docx.getTables().get(0);
            assertEquals("Eggs", table.getRow(0).getCell(0).getText());
            assertEquals("12", table.getRow(0).getCell(1).getText());
            assertEquals("FFEE00", table.getRow(0).getCell(0).getColor());
            assertEquals(400, table.getRow(0).getHeight());
            // The second grid column's width becomes the cell's own width.
            assertEquals(1500, table.getRow(0).getCell(1).getCTTc().getTcPr().getTcW().getW().intValue());
        }
    }

    @Test
    public void exportToAPlaceThatCannotHoldTheFileGivesNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DocumentRenderData[] parsed = new DocumentRenderData[1];
        ConvertToWordHelper.convertOoxmlToWordWithListener(context,
                new ByteArrayInputStream(NOTE.getBytes(StandardCharsets.UTF_8)), data -> {
                    parsed[0] = data;
                    return Unit.INSTANCE;
                });
        File notADir = new File(context.getCacheDir(), "plain-file");
        // createNewFile() is false when the file is left from an earlier run; isFile() accepts
        // that.
        assertTrue(notADir.createNewFile() || notADir.isFile());
        // A plain file where the folder should be: no .docx can be written under it, and the
        // helper returns null instead of throwing.
        assertNull(ConvertToWordHelper.createWordFileInDir(context, parsed[0], notADir.getPath()));
    }
}
