/*
 * Carries one chosen product's details as plain text, filled through setters before it is added to
 * the selected list. No field has an initializer, so every value stays null until its setter runs.
 * Only the ID and the name can be read back through this class; the other values are write-only
 * here.
 */
package comm.vpipl.vmedico.model;

/**
 * A product put into AppController.selectedProductsList by the product detail screens.
 */
public class ProductsList {
    /**
     * Prices, quantities and flags such as isshipChrg are all strings, so nothing is parsed or
     * range-checked on the way in.
     */
    private String productType;
    private String orderFor;
    private String parentProductID;
    /**
     * UID and ID are separate fields with separate setters; setting one leaves the other
     * unchanged.
     */
    private String UID;
    private String ID;
    private String code;
    private String name;
    private String newMRP;
    private String newDP;
    private String BV;
    private String discountPer;
    private String qty;
    private String baseQty;
    private String sellerCode;
    private String catID;
    private String isshipChrg;
    private String shipCharge;
    private String selectedColorName;
    private String selectedColorId;

    /**
     * Returns null when setID has not been called, because ID has no initial value.
     */
    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public void setProductType(String value) {
        this.productType = value;
    }

    public void setOrderFor(String value) {
        this.orderFor = value;
    }

    public void setParentProductID(String value) {
        this.parentProductID = value;
    }

    public void setUID(String value) {
        this.UID = value;
    }

    public void setID(String value) {
        this.ID = value;
    }

    /**
     * The setter names are mixed in case (setcode, setsellerCode, setselectedColorName), so a
     * caller has to use them exactly as spelled.
     */
    public void setcode(String value) {
        this.code = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setNewMRP(String value) {
        this.newMRP = value;
    }

    public void setNewDP(String value) {
        this.newDP = value;
    }

    public void setBV(String value) {
        this.BV = value;
    }

    public void setDiscountPer(String value) {
        this.discountPer = value;
    }

    public void setQty(String value) {
        this.qty = value;
    }

    public void setBaseQty(String value) {
        this.baseQty = value;
    }

    public void setsellerCode(String value) {
        this.sellerCode = value;
    }

    public void setCatID(String value) {
        this.catID = value;
    }

    public void setIsshipChrg(String value) {
        this.isshipChrg = value;
    }

    public void setShipCharge(String value) {
        this.shipCharge = value;
    }

    public void setselectedColorName(String value) {
        this.selectedColorName = value;
    }

    public void setselectedColorId(String value) {
        this.selectedColorId = value;
    }
}
