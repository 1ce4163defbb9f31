/*
 * Writes one golf club and its courses as an XML file, and reads clubs, course data and a file
 * catalogue back out of XML streams with the DOM parser. The static writer emits a golfclubs root
 * around one golfclub element, which wraps golfcourses and one golfcourse element per course. Each
 * instance reader clears, refills and returns one of the public list fields, so a returned list is
 * the same object a later call on that instance clears again. Parser and I/O failures are printed
 * and swallowed, giving an empty list. An absent attribute, or attribute text that is not an
 * integer, is not caught and reaches the caller.
 */
package com.minotor.golfscoring3;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GolfclubDataXmlRW {
    /**
     * Declares the document standalone and UTF-8; writeXmlFile puts it first, followed by a
     * newline.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";

    /**
     * Result holders shared by the decode methods: each call clears the list it fills, so a caller
     * needing results from two calls must copy the first.
     */
    public List<Golfcourse> golfcourseList = new ArrayList<>();
    public List<Hdcp> hdcpList = new ArrayList<>();
    public List<Tee> teeList = new ArrayList<>();
    public List<Golfclub> golfclubList = new ArrayList<>();
    public List<GolfclubXmlFile> golfclubsFileList = new ArrayList<>();

    public GolfclubDataXmlRW(Context context) {
    }

    /**
     * Replaces the file's contents with the header, the golfclubs start tag, the single club
     * written by writeGolfcourses, then the end tag with no trailing newline.
     */
    public static void writeXmlFile(List<Golfcourse> golfcourseList, File file, Golfclub golfclub)
            throws IOException {
        String xml = XML_HEADER + "\n";

        // FileWriter truncates an existing file, so a failure part-way leaves only what was
        // written so far.
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(xml);

            xml = "<golfclubs>\n";
            writer.write(xml);
            writeGolfcourses(writer, golfcourseList, golfclub);

            xml = "</golfclubs>";
            writer.write(xml);
        } finally {
            // Closing in finally flushes and releases the file even when writeGolfcourses throws.
            writer.close();
        }
    }

    /**
     * Emits one golfclub element that wraps one golfcourses element. That element holds one
     * golfcourse element per list entry, with the nine par values as attributes. Text is
     * written escaped.
     */
    public static void writeGolfcourses(FileWriter writer, List<Golfcourse>golfcourseList,
                                Golfclub golfclub) throws IOException {
            // htmlEncode keeps quotes, ampersands and angle brackets from ending an attribute
            // early; a club named A & B is written as name="A &amp; B".
            String xml = "\t<golfclub name=" + "\"" + TextUtils.htmlEncode(golfclub.getClubName())
                    + "\" address=" + "\"" + TextUtils.htmlEncode(golfclub.getAddress())
                    + "\" tel=" + "\"" + TextUtils.htmlEncode(golfclub.getTel())
                    + "\" lat=" + "\"" + TextUtils.htmlEncode(golfclub.getLat())
                    + "\" lng=" + "\"" + TextUtils.htmlEncode(golfclub.getLng()) + "\">";
            writer.write(xml);

            xml = "\t\t<golfcourses>\n";
            writer.write(xml);

            for (Golfcourse golfcourse : golfcourseList) {
                StringBuilder courseXml = new StringBuilder();
                // Only the course name is encoded; the par values are appended as they are.
                xml = "\t\t\t" + "<golfcourse coursename=" + "\"" + TextUtils.htmlEncode(golfcourse.getCourseName())
                        + "\" par1=" + "\"" + golfcourse.getP1()
                        + "\" par2=" + "\"" + golfcourse.getP2()
                        + "\" par3=" + "\"" + golfcourse.getP3()
                        + "\" par4=" + "\"" + golfcourse.getP4()
                        + "\" par5=" + "\"" + golfcourse.getP5()
                        + "\" par6=" + "\"" + golfcourse.getP6()
                        + "\" par7=" + "\"" + golfcourse.getP7()
                        + "\" par8=" + "\"" + golfcourse.getP8()
                        + "\" par9=" + "\"" + golfcourse.getP9() + "\">";
                courseXml.append(xml);

                // Closed straight after the start tag, so each golfcourse element has no children,
                // and courses follow one another on the same line.
                courseXml.append("</golfcourse>");
                writer.write(courseXml.toString());
            }

            // Ends golfcourses and golfclub; writeXmlFile writes the root end tag.
            xml = "\t\t</golfcourses>\n</golfclub>\n";
            writer.write(xml);
    }

    /**
     * Collects every golfclub element at any depth under the root, since getElementsByTagName
     * searches all descendants, and turns each into a Golfclub in document order.
     */
    public List<Golfclub> decodeGolfclubFromFile(InputStream inStream) {
        // Cleared first so results never mix with a previous call's.
        golfclubList.clear();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder documentBuilder;

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // A failure here is caught below, and the method then returns the list empty, as it
            // was cleared before parsing.
            Document document = documentBuilder.parse(inStream);
            Element rootElement = document.getDocumentElement();

            NodeList nodeList = rootElement.getElementsByTagName("golfclub");
            for(int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                NamedNodeMap attrs = node.getAttributes();
                // getNamedItem returns null for an absent attribute, so a golfclub element lacking
                // any of these five attributes throws NullPointerException, which none of the
                // catch blocks handle.
                String name = attrs.getNamedItem("name").getTextContent();
                String address = attrs.getNamedItem("address").getTextContent();
                String tel = attrs.getNamedItem("tel").getTextContent();
                String lat = attrs.getNamedItem("lat").getTextContent();
                String lng = attrs.getNamedItem("lng").getTextContent();
                // The second constructor argument is always an empty string here; no attribute is
                // read for it.
                Golfclub golfclub = new Golfclub(name, "", address, tel, lat, lng);
                golfclubList.add(golfclub);
            }
        } catch (ParserConfigurationException e) {
            // FileNotFoundException is a subclass of IOException, so Java requires it to be caught
            // before the IOException clause.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return golfclubList;
    }

    /**
     * Fills golfcourseList for the club whose name matches club, ignoring case, and returns
     * nothing; callers read the public field afterwards.
     */
    public void decodeGolfclubDataFromFile(InputStream inStream, String club) {
        golfcourseList.clear();
        hdcpList.clear();
        teeList.clear();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder documentBuilder;

        try{
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inStream);
            Element rootElement = document.getDocumentElement();

            // Every golfclub element whose name matches is processed, so two clubs with the same
            // name contribute the courses of both.
            NodeList nodeList = rootElement.getElementsByTagName("golfclub");
            for (int i = 0; i < nodeList.getLength(); i++) {
                NamedNodeMap attrs = nodeList.item(i).getAttributes();
                String clubName = attrs.getNamedItem("name").getTextContent();
                // A stored name "Pine Hills" matches club "PINE HILLS".
                if(clubName.equalsIgnoreCase(club)){
                    // getChildNodes gives direct children only, including whitespace text nodes,
                    // which the name check below skips.
                    NodeList courseList = nodeList.item(i).getChildNodes();
                    for(int k = 0; k < courseList.getLength(); k++) {
                        if(courseList.item(k).getNodeName().equalsIgnoreCase("golfcourse")){
                            attrs = courseList.item(k).getAttributes();
                            String courseName = attrs.getNamedItem("coursename").getTextContent();
                            // Text such as "4" gives 4; text that is not an integer throws
                            // NumberFormatException, which is not caught.
                            int p1 = Integer.valueOf(attrs.getNamedItem("par1").getTextContent());
                            int p2 = Integer.valueOf(attrs.getNamedItem("par2").getTextContent());
                            int p3 = Integer.valueOf(attrs.getNamedItem("par3").getTextContent());
                            int p4 = Integer.valueOf(attrs.getNamedItem("par4").getTextContent());
                            int p5 = Integer.valueOf(attrs.getNamedItem("par5").getTextContent());
                            int p6 = Integer.valueOf(attrs.getNamedItem("par6").getTextContent());
                            int p7 = Integer.valueOf(attrs.getNamedItem("par7").getTextContent());
                            int p8 = Integer.valueOf(attrs.getNamedItem("par8").getTextContent());
                            int p9 = Integer.valueOf(attrs.getNamedItem("par9").getTextContent());

                            // One Golfcourse is added per hdcp child, pairing its h1 to h9 values
                            // with this element's par values; a course with no hdcp child adds
                            // nothing, and one with two adds two entries.
                            NodeList hdcpNodeList = courseList.item(k).getChildNodes();
                            for(int j = 0; j < hdcpNodeList.getLength(); j++) {
                                if (hdcpNodeList.item(j).getNodeName().equalsIgnoreCase("hdcp")) {
                                    Node node = hdcpNodeList.item(j);
                                    int h1 = Integer.parseInt(node.getAttributes().getNamedItem("h1").getTextContent());
                                    int h2 = Integer.parseInt(node.getAttributes().getNamedItem("h2").getTextContent());
                                    int h3 = Integer.parseInt(node.getAttributes().getNamedItem("h3").getTextContent());
                                    int h4 = Integer.parseInt(node.getAttributes().getNamedItem("h4").getTextContent());
                                    int h5 = Integer.parseInt(node.getAttributes().getNamedItem("h5").getTextContent());
                                    int h6 = Integer.parseInt(node.getAttributes().getNamedItem("h6").getTextContent());
                                    int h7 = Integer.parseInt(node.getAttributes().getNamedItem("h7").getTextContent());
                                    int h8 = Integer.parseInt(node.getAttributes().getNamedItem("h8").getTextContent());
                                    int h9 = Integer.parseInt(node.getAttributes().getNamedItem("h9").getTextContent());

                                    // Takes the requested club string rather than the name as
                                    // written in the file, so the stored case follows the caller.
                                    Golfcourse golfcourse = new Golfcourse(club, courseName,
                                            p1, p2, p3, p4, p5, p6, p7, p8, p9,
                                            h1, h2, h3, h4, h5, h6, h7, h8, h9);
                                    golfcourseList.add(golfcourse);
                                } else if(hdcpNodeList.item(j).getNodeName().equalsIgnoreCase("tee")) {
                                    Node node = hdcpNodeList.item(j);
                                    String color = node.getAttributes().getNamedItem("color").getTextContent();
                                    Integer t1 = Integer.parseInt(node.getAttributes().getNamedItem("h1").getTextContent());
                                    Integer t2 = Integer.parseInt(node.getAttributes().getNamedItem("h2").getTextContent());
                                    Integer t3 = Integer.parseInt(node.getAttributes().getNamedItem("h3").getTextContent());
                                    Integer t4 = Integer.parseInt(node.getAttributes().getNamedItem("h4").getTextContent());
                                    Integer t5 = Integer.parseInt(node.getAttributes().getNamedItem("h5").getTextContent());
                                    Integer t6 = Integer.parseInt(node.getAttributes().getNamedItem("h6").getTextContent());
                                    Integer t7 = Integer.parseInt(node.getAttributes().getNamedItem("h7").getTextContent());
                                    Integer t8 = Integer.parseInt(node.getAttributes().getNamedItem("h8").getTextContent());
                                    Integer t9 = Integer.parseInt(node.getAttributes().getNamedItem("h9").getTextContent());

                                }
                            }
                        }
                    }
                }

            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same walk as decodeGolfclubDataFromFile and also returns golfcourseList, so the
     * caller need not read the field.
     */
    public List<Golfcourse> decodeGolfcourseFromFile(InputStream inStream, String club) {
        golfcourseList.clear();
        hdcpList.clear();
        teeList.clear();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder documentBuilder;

        try{
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inStream);
            Element rootElement = document.getDocumentElement();

            // Finds golfclub elements at any depth below the root, not only its direct children.
            NodeList nodeList = rootElement.getElementsByTagName("golfclub");
            for (int i = 0; i < nodeList.getLength(); i++) {
                NamedNodeMap attrs = nodeList.item(i).getAttributes();
                String clubName = attrs.getNamedItem("name").getTextContent();
                if(clubName.equalsIgnoreCase(club)){
                    NodeList courseList = nodeList.item(i).getChildNodes();
                    for(int k = 0; k < courseList.getLength(); k++) {
                        if(courseList.item(k).getNodeName().equalsIgnoreCase("golfcourse")){
                            attrs = courseList.item(k).getAttributes();
                            String courseName = attrs.getNamedItem("coursename").getTextContent();
                            int p1 = Integer.valueOf(attrs.getNamedItem("par1").getTextContent());
                            int p2 = Integer.valueOf(attrs.getNamedItem("par2").getTextContent());
                            int p3 = Integer.valueOf(attrs.getNamedItem("par3").getTextContent());
                            int p4 = Integer.valueOf(attrs.getNamedItem("par4").getTextContent());
                            int p5 = Integer.valueOf(attrs.getNamedItem("par5").getTextContent());
                            int p6 = Integer.valueOf(attrs.getNamedItem("par6").getTextContent());
                            int p7 = Integer.valueOf(attrs.getNamedItem("par7").getTextContent());
                            int p8 = Integer.valueOf(attrs.getNamedItem("par8").getTextContent());
                            int p9 = Integer.valueOf(attrs.getNamedItem("par9").getTextContent());

                            NodeList hdcpNodeList = courseList.item(k).getChildNodes();
                            for(int j = 0; j < hdcpNodeList.getLength(); j++) {
                                if (hdcpNodeList.item(j).getNodeName().equalsIgnoreCase("hdcp")) {
                                    Node node = hdcpNodeList.item(j);
                                    int h1 = Integer.parseInt(node.getAttributes().getNamedItem("h1").getTextContent());
                                    int h2 = Integer.parseInt(node.getAttributes().getNamedItem("h2").getTextContent());
                                    int h3 = Integer.parseInt(node.getAttributes().getNamedItem("h3").getTextContent());
                                    int h4 = Integer.parseInt(node.getAttributes().getNamedItem("h4").getTextContent());
                                    int h5 = Integer.parseInt(node.getAttributes().getNamedItem("h5").getTextContent());
                                    int h6 = Integer.parseInt(node.getAttributes().getNamedItem("h6").getTextContent());
                                    int h7 = Integer.parseInt(node.getAttributes().getNamedItem("h7").getTextContent());
                                    int h8 = Integer.parseInt(node.getAttributes().getNamedItem("h8").getTextContent());
                                    int h9 = Integer.parseInt(node.getAttributes().getNamedItem("h9").getTextContent());

                                    // The constructor receives 20 values: the club and course
                                    // name, then par1 to par9, then h1 to h9.
                                    Golfcourse golfcourse = new Golfcourse(club, courseName,
                                            p1, p2, p3, p4, p5, p6, p7, p8, p9,
                                            h1, h2, h3, h4, h5, h6, h7, h8, h9);
                                    golfcourseList.add(golfcourse);
                                } else if(hdcpNodeList.item(j).getNodeName().equalsIgnoreCase("tee")) {
                                    Node node = hdcpNodeList.item(j);
                                    String color = node.getAttributes().getNamedItem("color").getTextContent();
                                    Integer t1 = Integer.parseInt(node.getAttributes().getNamedItem("h1").getTextContent());
                                    Integer t2 = Integer.parseInt(node.getAttributes().getNamedItem("h2").getTextContent());
                                    Integer t3 = Integer.parseInt(node.getAttributes().getNamedItem("h3").getTextContent());
                                    Integer t4 = Integer.parseInt(node.getAttributes().getNamedItem("h4").getTextContent());
                                    Integer t5 = Integer.parseInt(node.getAttributes().getNamedItem("h5").getTextContent());
                                    Integer t6 = Integer.parseInt(node.getAttributes().getNamedItem("h6").getTextContent());
                                    Integer t7 = Integer.parseInt(node.getAttributes().getNamedItem("h7").getTextContent());
                                    Integer t8 = Integer.parseInt(node.getAttributes().getNamedItem("h8").getTextContent());
                                    Integer t9 = Integer.parseInt(node.getAttributes().getNamedItem("h9").getTextContent());

                                }
                            }
                        }
                    }
                }

            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The caught exceptions can only arise while building the parser or parsing, before any
        // course is added, so in those cases the list comes back empty.
        return golfcourseList;
    }

    /**
     * Reads a catalogue: each golfclubfile element, at any depth, gives a GolfclubXmlFile built
     * from its title and name attributes, in document order.
     */
    public List<GolfclubXmlFile> decodeGolfclubsXmlFileList(InputStream inStream) {
        golfclubsFileList.clear();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inStream);
            Element rootElement = document.getDocumentElement();

            NodeList nodeList = rootElement.getElementsByTagName("golfclubfile");
            for(int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // An absent title or name attribute throws NullPointerException outside the catch
                // blocks.
                String title = node.getAttributes().getNamedItem("title").getTextContent();
                String file = node.getAttributes().getNamedItem("name").getTextContent();
                GolfclubXmlFile xmlFile = new GolfclubXmlFile(title, file);
                golfclubsFileList.add(xmlFile);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Same object as the golfclubsFileList field, cleared on the next call.
        return golfclubsFileList;
    }
}
