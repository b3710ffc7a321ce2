/*
 * Maps one row of the xUtils user table onto a mutable bean, and also passes between screens as a
 * Serializable or a Parcelable. Each @Column name is the same as its field name, so renaming a
 * field also renames its stored column. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field in one without the other
 * shifts every later value. The two short constructors fill only the fields a list entry needs and
 * leave the rest null or 0.
 */
package com.ixronor.lianqin.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * @说明: 用户. MApp.me是登录的监护人(存入数据库), MApp.user是当前选择的老人; 监护人列表的联系人也用它.
 * id is the local database key; the server knows the guardian by accessToken.
 */
@Table(name = "user")
public class User extends MBaseModel implements Serializable, Parcelable {

    /**
     * autoGen lets the database assign this key on insert, so an instance that has not been saved
     * holds 0 here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    //登录账号(手机号)
    @Column(name = "account")
    private String account;
    //登录令牌
    @Column(name = "accessToken")
    private String accessToken;
    //老人(佩戴者)id
    @Column(name = "personId")
    private Integer personId;
    //姓名(监护人)或显示名
    @Column(name = "name")
    private String name;
    //老人真实姓名
    @Column(name = "realName")
    private String realName;
    //称呼
    @Column(name = "petName")
    private String petName;
    //手机号, 老人为手表号码
    @Column(name = "phone")
    private String phone;
    //紧急联系电话
    @Column(name = "exigencyPhone")
    private String exigencyPhone;
    //手表sn
    @Column(name = "sn")
    private String sn;
    //出生日期
    @Column(name = "age")
    private String age;
    //男/女
    @Column(name = "sex")
    private String sex;
    //身份证号
    @Column(name = "idCard")
    private String idCard;
    //地区名
    @Column(name = "area")
    private String area;
    //地址
    @Column(name = "address")
    private String address;
    //职业名
    @Column(name = "job")
    private String job;
    @Column(name = "jobId")
    private int jobId;
    @Column(name = "province_id")
    private int province_id;
    /**
     * area_id and areaId both exist and map to separate columns; each keeps its own value, and
     * setting one does not change the other.
     */
    @Column(name = "city_id")
    private int city_id;
    //接口返回的地区id
    @Column(name = "area_id")
    private int area_id;
    //提交的地区id
    @Column(name = "areaId")
    private int areaId;
    //身高cm
    @Column(name = "height")
    private int height;
    //体重g
    @Column(name = "weight")
    private int weight;
    //血型
    @Column(name = "blood")
    private String blood;
    @Column(name = "dbp")
    private int dbp;
    @Column(name = "sbp")
    private int sbp;
    //服务门店名
    @Column(name = "serveStore")
    private String serveStore;
    @Column(name = "serveStoreId")
    private int serveStoreId;
    //1为管理员
    @Column(name = "isAdmin")
    private int isAdmin;
    //1为可查看老人信息
    @Column(name = "permission")
    private int permission;
    //与老人的关系(角色)
    @Column(name = "relation")
    private String relation;

    /**
     * Used by the xUtils table mapping and by code that fills the bean through setters.
     */
    public User() {
    }

    /**
     * The int argument is boxed into the Integer field, so personId is never null on this path.
     */
    public User(String name, int personId) {
        this.name = name;
        this.personId = personId;
    }

    /**
     * Fills the four fields a contact-list row shows; everything else stays null or 0.
     */
    public User(int personId, String name, String phone, String relation) {
        this.personId = personId;
        this.name = name;
        this.phone = phone;
        this.relation = relation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Boxed, so null means no wearer id is known; unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getPersonId() {
        return personId;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExigencyPhone() {
        return exigencyPhone;
    }

    public void setExigencyPhone(String exigencyPhone) {
        this.exigencyPhone = exigencyPhone;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public String getServeStore() {
        return serveStore;
    }

    public void setServeStore(String serveStore) {
        this.serveStore = serveStore;
    }

    public int getServeStoreId() {
        return serveStoreId;
    }

    public void setServeStoreId(int serveStoreId) {
        this.serveStoreId = serveStoreId;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor below must read the same
        // fields in the same sequence with matching types.
        dest.writeInt(id);
        dest.writeString(account);
        dest.writeString(accessToken);
        // writeValue is used because personId may be null; writeInt would need an unboxed int and
        // throw on null.
        dest.writeValue(personId);
        dest.writeString(name);
        dest.writeString(realName);
        dest.writeString(petName);
        dest.writeString(phone);
        dest.writeString(exigencyPhone);
        dest.writeString(sn);
        dest.writeString(age);
        dest.writeString(sex);
        dest.writeString(idCard);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(job);
        dest.writeInt(jobId);
        dest.writeInt(province_id);
        dest.writeInt(city_id);
        dest.writeInt(area_id);
        dest.writeInt(areaId);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(blood);
        dest.writeInt(dbp);
        dest.writeInt(sbp);
        dest.writeString(serveStore);
        dest.writeInt(serveStoreId);
        dest.writeInt(isAdmin);
        dest.writeInt(permission);
        dest.writeString(relation);
    }

    /**
     * Protected, so outside code rebuilds instances from a Parcel through CREATOR.
     */
    protected User(Parcel in) {
        id = in.readInt();
        account = in.readString();
        accessToken = in.readString();
        // Paired with writeValue above, so a null personId comes back as null.
        personId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        realName = in.readString();
        petName = in.readString();
        phone = in.readString();
        exigencyPhone = in.readString();
        sn = in.readString();
        age = in.readString();
        sex = in.readString();
        idCard = in.readString();
        area = in.readString();
        address = in.readString();
        job = in.readString();
        jobId = in.readInt();
        province_id = in.readInt();
        city_id = in.readInt();
        area_id = in.readInt();
        areaId = in.readInt();
        height = in.readInt();
        weight = in.readInt();
        blood = in.readString();
        dbp = in.readInt();
        sbp = in.readInt();
        serveStore = in.readString();
        serveStoreId = in.readInt();
        isAdmin = in.readInt();
        permission = in.readInt();
        relation = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel a User; without it,
     * reading a User back from an Intent extra or Bundle fails.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which does all the field reads.
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill when it
            // unparcels arrays of User.
            return new User[size];
        }
    };
}
