/*
 * A serializable sort key that names an attribute by name or by index, with descending and
 * case-sensitive flags. Name constructors leave the index at -1, index constructors leave the name
 * null, and copyFrom takes all four values from another SortCriteria. isSameAs resolves missing
 * indexes through a ViewObject before comparing, and isSame applies it pairwise to two arrays.
 */
package oracle.jbo;

import java.io.Serializable;

public class SortCriteriaImpl implements SortCriteria, Serializable {
    
    /**
     * Serializable class version.
     */
    private static final long serialVersionUID = 4296826504084220587L; //This class is Serializable  
    protected String mAttrName;
    protected boolean mDesc;
    /**
     * -1 means the attribute is known only by name, and isSameAs then looks it up in the
     * ViewObject.
     */
    private int mAttrIndex = -1;    
    /**
     * Stays true unless a constructor or copyFrom sets it.
     */
    private boolean mCase = true;


    public SortCriteriaImpl() { 
    }
    
     public SortCriteriaImpl(SortCriteria that) { 
         copyFrom(that);
    }    
    
    /**
     * Final, so the copy constructor runs this exact code even in a subclass; that must not be
     * null.
     */
    public final void copyFrom(SortCriteria that) { 
        this.mAttrIndex = that.getAttributeIndex();
        this.mAttrName = that.getAttributeName();
        this.mDesc = that.isDescending();
        this.mCase = that.isCaseSensitive();
    }

    public SortCriteriaImpl(String attrname) {
        this(attrname, false, true);
    }

    public SortCriteriaImpl(String attrname, boolean desc) {
        this(attrname, desc, true);
    }
    
    public SortCriteriaImpl(String attrname, boolean desc, boolean caseSensitive) {
        mAttrName = attrname;
        mDesc = desc;
        mCase = caseSensitive;
    }    

    public SortCriteriaImpl(int attrIndex) {
        this(attrIndex, false, true);
    }

    public SortCriteriaImpl(int attrIndex, boolean desc) {
        this(attrIndex, desc, true); }

    public SortCriteriaImpl(int attrIndex, boolean desc, boolean caseSensitive) {
        mAttrIndex = attrIndex;
        mDesc = desc;
        mCase = caseSensitive;
    }
    
    public String getAttributeName() {
        return mAttrName;
    }

    public int getAttributeIndex() {
        return mAttrIndex;
    }

    public void setAttributeIndex( int index ) { 
        mAttrIndex = index;
    }


    public boolean isDescending() {
        return mDesc;
    }

    public boolean isCaseSensitive() {
        return mCase;
    }
    
     /**
      * Compares by index when this side has one, after resolving negative indexes by name. For
      * example, this named "Sal", which vo maps to 2, matches another criterion with index 2 and
      * the same flags. With neither an index nor a name, it matches any criterion that has no
      * name, ignoring the flags.
      */
     public boolean isSameAs(ViewObject vo, SortCriteria that) { 
        int attrIdx = this.mAttrIndex;
        if (attrIdx < 0 && vo != null && this.mAttrName != null) {
            attrIdx = vo.getAttributeIndexOf(this.mAttrName);
        }
        int otherAttrIdx = that.getAttributeIndex();
        if (otherAttrIdx < 0 && vo != null && that.getAttributeName() != null) {
            otherAttrIdx = vo.getAttributeIndexOf(that.getAttributeName());            
        }
        if (attrIdx >= 0) {
            return attrIdx == otherAttrIdx &&
                (this.mCase == that.isCaseSensitive()) &&
                (this.mDesc == that.isDescending());
        } else if (this.mAttrName == null) {
            return that.getAttributeName() == null;
        } else {
            return this.mAttrName.equals(that.getAttributeName()) &&
                (this.mCase == that.isCaseSensitive()) &&
                (this.mDesc == that.isDescending());
        }
    }    


    /**
     * Order matters: element j is compared only with element j. A null left matches a null or
     * empty right.
     */
    static public boolean isSame(ViewObject vo, SortCriteria[] left, SortCriteria[] right) {
        if (left == null) {
            return right == null || right.length == 0;
        } else {
            if (right == null) return false;
        }
        if (left.length != right.length) {
            return false;
        }
        for (int j=0; j<left.length; j++) {
            if (!left[j].isSameAs(vo,right[j]) ) {
                return false;
            }
        }
        return true;
    }


  

}
