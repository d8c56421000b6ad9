/*
 * Parses an XML config stream into two collections. One is a list of the text of each plugin
 * element whose name attribute is "plugin". The other maps each parameter element's name attribute
 * to its text. The constructor runs the parse at once, so the getters return collections that are
 * already filled.
 */
package com.dorbebex.sdk;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigParse {
    /**
     * Kept as a list so callers see plugins in file order; a repeated name is rejected while
     * parsing.
     */
    private ArrayList<String> pluginNames = new ArrayList<String>();
    /**
     * A parameter element without a name attribute is stored under a null key, because
     * getAttributeValue returns null for a missing attribute.
     */
    private HashMap<String, String> configs = new HashMap<String, String>();

    public ConfigParse(Context context, InputStream is) {
        parseConfig(context,is);
    }

    public ArrayList<String> getPluginNames() {
        return pluginNames;
    }

    public HashMap<String, String> getConfigs() {
        return configs;
    }

    /**
     * 提供读取配置的方法
     */
    public void parseConfig(Context context, InputStream is) {
        //创建xml解析器

        XmlPullParser parser = Xml.newPullParser();

        // A malformed document or a read failure is only printed, and entries read before the
        // error stay in the collections.
        try {
            parser.setInput(is, "utf-8");

            int type = parser.getEventType();
            //读到文档结束的位置，结束循环，标签所有节点遍历完成
            while (type != XmlPullParser.END_DOCUMENT) {

                switch (type) {
                    case XmlPullParser.START_TAG:
                        //标签开始位置
                        String name = parser.getName();

                        String nameAttr = parser.getAttributeValue(null, "name");

                        // A plugin element whose name attribute is not "plugin" is read and then
                        // skipped.
                        if (name.equals("plugin")) {
                            // nextText leaves the parser on the matching end tag, so the next() at
                            // the loop's end continues after this element.
                            String pluginName = parser.nextText();

                            if ("plugin".equals(nameAttr)) {
                                // Two plugin elements with the same text throw here, and this
                                // exception is not caught below because it is neither a parser nor
                                // an IO exception.
                                if (pluginNames.contains(pluginName)) {
                                    throw new RuntimeException("honor_config.xml:plugin tag  text value are same");
                                }

                                pluginNames.add(pluginName);
                            }

                        }

                        if (name.equals("parameter")) {
                            String parameterValue = parser.nextText();

                            // The first value for a parameter name is never overwritten; a second
                            // element with that name throws instead.
                            if (configs.containsKey(nameAttr)) {
                                throw new RuntimeException("honor_config.xml config  parameter tag  attr name must be not same");
                            }

                            configs.put(nameAttr, parameterValue);
                        }

                        break;

                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
