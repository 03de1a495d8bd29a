/*
 * Serializable data holder for one wholesaler's product entry. It holds wholesaler and
 * manufacturer ids and names, the product id, code, name and packing, and two price fields. Every
 * field carries @Expose, so Gson configured to exclude fields without that annotation still maps
 * all of them by their exact names. Being Serializable lets an instance travel inside an Intent or
 * Bundle.
 */
package comm.vpipl.vmedico.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AfterMyModelClass implements Serializable {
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
    private String Packing;
    /**
     * MRP and DP are kept as strings. Callers must parse them before any arithmetic, since no
     * numeric check happens here.
     */
    @Expose
    private String MRP;
    @Expose
    private String DP;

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
