package com.zenravio.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SMSLibTest {
	@Test
	public void planCoversThePrice() {
		SMSLib.init(null, new String[]{"G", "2", "01", "10660001", "A", "1", "0", "10660004", "B", "4", "0"});
		// one code covers it exactly; without includeOne the 1-yuan code is left out
		SMSLib.planSegments(8, false);
		assertEquals("发送2条短信,4元/条（不含通讯费）。", SMSLib.getSummary());
		// a price alone is still paid with the 1-yuan code
		SMSLib.planSegments(1, false);
		assertEquals("发送1条短信,1元/条（不含通讯费）。", SMSLib.getSummary());
		// split over both codes, largest first
		SMSLib.planSegments(6, true);
		assertEquals("发送1条短信,4元/条,2条短信,1元/条（不含通讯费）。", SMSLib.getSummary());
	}
}
