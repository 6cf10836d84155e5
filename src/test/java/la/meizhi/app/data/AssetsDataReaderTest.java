/*
 * Runs under Robolectric against the app's real assets, checking the lists, the agreement page and
 * the express list that AssetsDataReader and XmlParserHandler read.
 */
package la.meizhi.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import la.meizhi.app.gogal.activity.order.XmlParserHandler;
import la.meizhi.app.gogal.entity.ExpressInfo;

/** The data the report, tag, agreement and logistics screens read from the assets. */
@RunWith(RobolectricTestRunner.class)
public class AssetsDataReaderTest {

    @Test
    public void listsHaveOneTrimmedEntryALine() {
        List<String> reasons = AssetsDataReader.getReportReason();
        assertTrue(reasons.size() > 1);
        for (String reason : reasons) {
            // A line with spaces around it, or an empty line, fails here, so the asset must hold
            // one clean reason per line.
            assertEquals(reason.trim(), reason);
            assertTrue(reason.length() > 0);
        }
        assertTrue(AssetsDataReader.getProgramTags(1).length > 0);
        assertTrue(AssetsDataReader.getProgramTags(2).length > 0);
        // A tag type other than 1 or 2 gives an empty array, not null.
        assertEquals(0, AssetsDataReader.getProgramTags(3).length);
    }

    @Test
    public void agreementPageAndExpressList() throws Exception {
        assertTrue(AssetsDataReader.getLocalWeb("agreement.html").contains("</html>"));
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("express_data.xml");
        XmlParserHandler handler = new XmlParserHandler();
        // The express xml is parsed straight from the assets with the handler, not through
        // AssetsDataReader.
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        List<ExpressInfo> list = handler.getDataList();
        assertTrue(list.size() > 1);
        assertEquals("shunfeng", list.get(0).expId);
        assertEquals("顺丰速运", list.get(0).expName);
    }
}
