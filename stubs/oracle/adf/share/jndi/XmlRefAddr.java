// Plain stand-in for the framework's XML reference address: a RefAddr whose content is a DOM fragment.
package oracle.adf.share.jndi;

import javax.naming.RefAddr;

import org.w3c.dom.DocumentFragment;

public class XmlRefAddr extends RefAddr {
    private final DocumentFragment mContent;

    public XmlRefAddr(String addrType, DocumentFragment content) {
        super(addrType);
        mContent = content;
    }

    public Object getContent() {
        return mContent;
    }
}
