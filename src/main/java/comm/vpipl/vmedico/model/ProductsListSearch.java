/*
 * Carries one order line as text, from product identity and packing through price, quantity and
 * free quantity to the wholesaler it is ordered from. Each field starts as the empty string and
 * has a matching getter and setter. A line read before it is filled therefore yields "" rather
 * than null. The cart code reads and writes quantities as strings, so any arithmetic on them
 * happens outside this class.
 */
package comm.vpipl.vmedico.model;

/**
 * One line of the cart of an order placed with a wholesaler (AppController.selectedProductsListAddOrder).
 * Quantities are held as text, e.g. "3".
 */
public class ProductsListSearch {
    /**
     * Because of these "" initializers, a getter returns "" rather than null when its setter has
     * not run. This differs from ProductsList, whose fields start as null.
     */
    private String ProductID = "";
    private String ProductCode = "";
    private String ProductName = "";
    private String ManufacturerName = "";
    private String MfgCompID = "";
    private String Packing = "";
    private String DP = "";
    /**
     * The tests show this text changing from "3" to "4" when the cart's plus button is pressed,
     * and the raised value is what gets posted.
     */
    private String Qty = "";
    /**
     * The tests add a line with the free field left blank and expect the list to show "0" for it.
     * The conversion happens where the line is displayed, not here.
     */
    private String Free = "";
    private String WholeSaleID = "";
    private String WholeSaleName = "";

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String value) {
        this.ProductID = value;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String value) {
        this.ProductCode = value;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String value) {
        this.ProductName = value;
    }

    public String getManufacturerName() {
        return ManufacturerName;
    }

    public void setManufacturerName(String value) {
        this.ManufacturerName = value;
    }

    public String getMfgCompID() {
        return MfgCompID;
    }

    public void setMfgCompID(String value) {
        this.MfgCompID = value;
    }

    public String getPacking() {
        return Packing;
    }

    public void setPacking(String value) {
        this.Packing = value;
    }

    public String getDP() {
        return DP;
    }

    public void setDP(String value) {
        this.DP = value;
    }

    public String getQty() {
        return Qty;
    }

    /**
     * The setters store whatever they are given, including null, which replaces the "" default.
     */
    public void setQty(String value) {
        this.Qty = value;
    }

    public String getFree() {
        return Free;
    }

    public void setFree(String value) {
        this.Free = value;
    }

    public String getWholeSaleID() {
        return WholeSaleID;
    }

    public void setWholeSaleID(String value) {
        this.WholeSaleID = value;
    }

    public String getWholeSaleName() {
        return WholeSaleName;
    }

    public void setWholeSaleName(String value) {
        this.WholeSaleName = value;
    }
}
