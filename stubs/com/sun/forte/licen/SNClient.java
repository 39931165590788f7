/*
 * Stand-in for the serial-number library com.sun.forte.licen, which cannot be
 * had. It reports the serial numbers in a license file, each as not valid.
 */
package com.sun.forte.licen;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SNClient {
    private final List<String> tokens = new ArrayList<>();
    private String licPath;
    private String prodNameFile;
    private String errMsg;
    private String serInfoTxt;

    public int addLicToken(String token) {
        tokens.add(token);
        return 0;
    }

    public int addLicPath(String path) {
        if (path == null || !new File(path).isFile() || !new File(path).canRead()) {
            errMsg = "Cannot read the license file " + path;
            return 1;
        }
        licPath = path;
        return 0;
    }

    /** Names the class-path resource that maps each license token to a product name. */
    public void setProdNameFile(String resource) {
        prodNameFile = resource;
    }

    /** Builds the report; this stand-in has one form of it, whatever the flag. */
    public int getSerInfo(boolean flag) {
        Properties lic = licPath == null ? null : SerNumUtils.readLicFile(licPath);
        if (lic == null) {
            errMsg = "Cannot read the license file " + licPath;
            return 1;
        }
        Properties names = new Properties();
        try (InputStream in = SNClient.class.getClassLoader().getResourceAsStream(prodNameFile)) {
            NodeList products = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in).getElementsByTagName("product");
            for (int i = 0; i < products.getLength(); i++) {
                Element product = (Element) products.item(i);
                names.setProperty(product.getAttribute("token"), product.getAttribute("name"));
            }
        } catch (Exception ex) {
            errMsg = "Cannot read the product names in " + prodNameFile;
            return 1;
        }
        StringBuilder txt = new StringBuilder();
        for (String token : tokens) {
            String serial = lic.getProperty(token);
            txt.append("Product: ").append(names.getProperty(token, token)).append('\n');
            txt.append(serial == null ? "No serial number installed\n"
                    : "Serial number: " + serial.trim() + " (not valid)\n");
        }
        serInfoTxt = txt.toString();
        return 0;
    }

    /** The report of the last successful getSerInfo, or null before one. */
    public String getSerInfoTxt() {
        return serInfoTxt;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
