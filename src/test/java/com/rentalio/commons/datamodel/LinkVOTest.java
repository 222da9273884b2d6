package com.rentalio.commons.datamodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkVOTest {

	/** The plain "link" type is a link, not a web address ("web links"). */
	@Test
	public void plainLinkTypeIsLink() {
		LinkVO link = new LinkVO();
		link.setType("link");
		assertEquals(LinkVO.LinkType.LINK, link.getType());

		LinkVO webLink = new LinkVO();
		webLink.setType("web links");
		assertEquals(LinkVO.LinkType.WEB_ADDRESSES, webLink.getType());
	}
}
