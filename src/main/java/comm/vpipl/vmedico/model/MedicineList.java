/*
 * Plain holder for the same product fields as the Gson models, without annotations and not
 * Serializable. Every field starts as an empty string, so a getter returns "" rather than null
 * until its setter runs. A setter stores whatever it is given, null included.
 */
package comm.vpipl.vmedico.model;

public class MedicineList {
    private String WholeSaleID="";
    private String WholeSaleName="";
    private String MfgCompID="";
    private String ManufacturerName="";
    private String ProductId="";
    private String ProductCode="";
    private String ProductName="";
    private String Packing="";
    /**
     * Prices are strings here too, so an empty value must be handled before parsing.
     */
    private String MRP="";
    private String DP="";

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
