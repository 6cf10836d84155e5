/*
 * SAX handler that turns express elements into ExpressInfo objects for getDataList. startElement
 * clears the text buffer and creates a new object at each express tag, characters fills the
 * buffer, and endElement copies the text into expId or expName and adds the object when express
 * closes. expId and expName must sit inside an express element, since they write into the current
 * object.
 */
package la.meizhi.app.gogal.activity.order;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.entity.ExpressInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析返回的数据
 */
public class XmlParserHandler extends DefaultHandler {

	// 当前遍历Node的内容
	private String content;

	// 保存遍历的List
	private List<ExpressInfo> expressInfoList = new ArrayList<ExpressInfo>();

	// 保存遍历的实体类
	ExpressInfo ei;

	/**
	 * 获取列表
	 * @return
	 */
	public List<ExpressInfo> getDataList() {
		// Returns the list itself, which grows as parsing goes on.
		return expressInfoList;
	}

	/**
	 * 开始XML文档遍历
	 */
	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 * 开始XML文档元素的遍历
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Clearing here keeps earlier text, such as expId's, out of expName.
		content = "";
		if (qName.equals("express")) {
			// 开始遍历"express",当出现该Node时，新建一个实体类，以便存放一个ExpressInfo对象
			ei = new ExpressInfo();

		} else if (qName.equals("expId")) {
			//开始遍历"expId"
		} else if (qName.equals("expName")) {
			//开始遍历"expName"
		}
	}

	/**
	 * 结束XML文档Node的遍历
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (name.equals("express")) {
			// 遍历"express"Node完成,当遍历完整个express标签后再添加到数据列表中
			expressInfoList.add(ei);

		} else if (name.equals("expId")) {
			ei.expId = content;

		} else if (name.equals("expName")) {
			ei.expName = content;

		}
	}

	/**
	 * 获取Node内容
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Each call appends to content, so a text node split across calls is kept whole.
		content = content + new String(ch, start, length);
	}
}
