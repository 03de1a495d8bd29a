/*
 * Serializable product entry with the fields of AfterMyModelClass plus a display name and a
 * combined wholesaler-and-city label. The constructor sets only product name, wholesaler name,
 * manufacturer name, packing and that label. Ids, code, prices and the display name stay null
 * until a setter or deserialization fills them.
 */
package comm.vpipl.vmedico.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyModelClass implements Serializable {
    @Expose
    private String WholeSaleID;
    @Expose
    private String WholeSaleName;
    @Expose
    private String MfgCompID;
    @Expose
    private String ManufacturerName;
    @Expose
    private String ProductId;
    @Expose
    private String ProductCode;
    @Expose
    private String ProductName;
    @Expose
    private String DispProductName;
    @Expose
    private String Packing;
    @Expose
    private String MRP;
    @Expose
    private String DP;
    @Expose
    private String WholeSaleNameWidCity;

    /**
     * Argument order is product name, wholesaler name, then manufacturer name, which differs from
     * the field order. Swapping the two middle strings compiles but stores them in each other's
     * fields.
     */
    public MyModelClass(String productName, String wholeSaleName, String manufacturerName, String packing, String wholeSaleNameWidCity) {
        this.ProductName = productName;
        this.ManufacturerName = manufacturerName;
        this.WholeSaleName = wholeSaleName;
        this.Packing = packing;
        this.WholeSaleNameWidCity = wholeSaleNameWidCity;
    }

    public String getWholeSalewidCity(){
        return  WholeSaleNameWidCity;
    }

    /**
     * This method takes no argument and returns the stored label, exactly like
     * getWholeSalewidCity. The label is set only by the constructor or by deserialization.
     */
    public String setWholeSalewidCity(){
        return  WholeSaleNameWidCity;
    }

    /**
     * No setter or constructor argument exists for this field, so it is null unless
     * deserialization fills it.
     */
    public String getDispProductName(){
        return  DispProductName;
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

    public String getMfgCompID() {
        return MfgCompID;
    }

    public void setMfgCompID(String value) {
        this.MfgCompID = value;
    }

    public String getManufacturerName() {
        return ManufacturerName;
    }

    public void setManufacturerName(String value) {
        this.ManufacturerName = value;
    }

    public void setProductId(String value) {
        this.ProductId = value;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductCode(String value) {
        this.ProductCode = value;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductName(String value) {
        this.ProductName = value;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setPacking(String value) {
        this.Packing = value;
    }

    public String getPacking() {
        return Packing;
    }

    public void setMRP(String value) {
        this.MRP = value;
    }

    public String getMRP() {
        return MRP;
    }

    public void setDP(String value) {
        this.DP = value;
    }

    public String getDP() {
        return DP;
    }
}
