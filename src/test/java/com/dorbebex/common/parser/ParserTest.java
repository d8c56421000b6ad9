/*
 * Checks JsonParser's reading and writing of nested entities, and IdParser's mapping of
 * hand-written resource ids to the app's own.
 */
package com.dorbebex.common.parser;

import static org.junit.Assert.assertEquals;

import com.fenverio.legends.resources.R;
import com.dorbebex.sdk.entity.PayResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    public static class Order extends PayResult {
        private ArrayList<PayResult.ExtendInfo> more;
    }

    @Test
    public void readsNestedEntitiesAndListsAndWritesThemBack() throws Exception {
        // The number 0 for code is read as the string 0 and the string 5 for rcvtime becomes the
        // number 5. Unknown keys such as x and unknown are dropped, unset numbers and booleans are
        // written as 0 and false, and Order's own field more is written last.
        Order order = JsonParser.parseJson(Order.class, new JSONObject("{\"success\":true,\"code\":0,\"oid\":\"o1\","
                + "\"extend\":{\"product_id\":\"p\",\"rcvtime\":\"5\",\"x\":1},\"more\":[{\"receipt_id\":\"r\"}],\"unknown\":2}"));
        assertEquals("0", order.getCode());
        assertEquals("{\"success\":true,\"code\":\"0\",\"logicSuccess\":false,\"httpSuccess\":false,\"oid\":\"o1\","
                + "\"extend\":{\"sandbox\":0,\"product_id\":\"p\",\"rcvtime\":5,\"verifytime\":0},"
                + "\"more\":[{\"sandbox\":0,\"receipt_id\":\"r\",\"rcvtime\":0,\"verifytime\":0}]}", order.toString());
    }

    @Test
    public void mapsHandWrittenIdsToTheAppsResources() {
        // Ids are matched by name: a string id yields its text through get and the app's id
        // through id. A name the app lacks, like the launcher drawable, gives 0 from both, and for
        // the plugin's layout get returns the app's layout id.
        IdParser parser = new IdParser(RuntimeEnvironment.getApplication(), R.class);
        assertEquals("Legends", parser.get(R.string.app_name));
        assertEquals(com.fenverio.legends.R.string.app_name, parser.id(R.string.app_name));
        assertEquals(0, parser.id(R.drawable.ic_launcher));
        assertEquals(0, parser.get(R.drawable.ic_launcher));
        IdParser plugin = new IdParser(RuntimeEnvironment.getApplication(), com.dorbebex.platform.plugin.aihelp.R.class);
        assertEquals(com.fenverio.legends.R.layout.dialog_invitation,
                plugin.get(com.dorbebex.platform.plugin.aihelp.R.layout.dialog_invitation));
    }
}
