/*
 * Stores a query about a pet as an ORMLite table row that Jackson also binds to and from JSON.
 * Scalar and enum fields are columns that ORMLite reads and writes through their getters and
 * setters. pet, price and targetPrice are stored as serialized Java objects. adoptor, rate and
 * assign are foreign rows loaded along with the query, and replies is loaded eagerly as a foreign
 * collection. diseases, petTests, images and uploadedImages have no column and exist only on the
 * object; images and uploadedImages are also kept out of JSON.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.talrevex.petquest.Enums.Appetite;
import com.talrevex.petquest.Enums.DietType;
import com.talrevex.petquest.Enums.PeeFreq;
import com.talrevex.petquest.Enums.QueryStatus;
import com.talrevex.petquest.Enums.Responsive;
import com.talrevex.petquest.Enums.Stool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Unknown keys in incoming JSON are skipped instead of failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Query extends OwnedObject{
    /**
     * foreignAutoRefresh makes ORMLite read the full User row when the query is read, not just its
     * id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, useGetSet = true)
    protected User adoptor;
    @DatabaseField(useGetSet = true)
    protected String content;
    @DatabaseField(useGetSet = true)
    protected String title;
    /**
     * No DatabaseField on these two lists, so they are never stored with the query and are null
     * after a load until set.
     */
    protected List <Disease> diseases;
    protected List <PetTest> petTests;
    /**
     * Written as a serialized blob rather than a foreign key, so Pet must be Serializable for the
     * query to be saved.
     */
    @DatabaseField (dataType = DataType.SERIALIZABLE,useGetSet = true)
    protected Pet pet;
    @DatabaseField (useGetSet = true)
    protected DietType dietType;
    @DatabaseField (useGetSet = true)
    protected String dietDescription;
    @DatabaseField (useGetSet = true)
    protected float petWeight;
    @DatabaseField (useGetSet = true)
    protected Appetite appetite;
    @DatabaseField (useGetSet = true)
    protected Responsive responsive;
    @DatabaseField (useGetSet = true)
    protected Stool stool;
    @DatabaseField (useGetSet = true)
    protected PeeFreq pee;
    @DatabaseField (useGetSet = true)
    protected QueryStatus status;
    @DatabaseField (useGetSet = true)
    protected QueryStatus pendingStatus;
    /**
     * Loaded together with the query; maxEagerLevel 5 caps how deep nested eager collections are
     * loaded.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 5)
    protected Collection<QueryReply> replies;
    /**
     * Refreshed on read but not auto-created, so ORMLite only stores the QueryRate's id and the
     * rate must be saved on its own first.
     */
    @DatabaseField (useGetSet = true,foreign = true,foreignAutoRefresh = true)
    protected QueryRate rate;
    /**
     * Starts as 'N' for a new query; nothing here checks which characters callers set.
     */
    @DatabaseField (useGetSet = true)
    protected char paid = 'N';
    /**
     * Like pet, both prices are stored as serialized blobs, so QueryPrice must be Serializable.
     */
    @DatabaseField (dataType = DataType.SERIALIZABLE,useGetSet = true)
    protected QueryPrice price;
    @DatabaseField (dataType = DataType.SERIALIZABLE,useGetSet = true)
    protected QueryPrice targetPrice;
    /**
     * foreignAutoCreate inserts the QueryAssign row when the query is saved while the assign has
     * no id yet, and foreignAutoRefresh loads it back in full.
     */
    @DatabaseField (foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, useGetSet = true)
    QueryAssign assign;
    @DatabaseField (useGetSet = true)
    Date paidTime;

    @DatabaseField(useGetSet = true)
    String giftHash;
//    用户是否首次进入
    @DatabaseField (useGetSet = true)
    @JsonIgnore
    Boolean firstEnter;

    @DatabaseField(useGetSet = true)
    Boolean typical;

    /**
     * Starts true for new objects; the getter also turns a null into true.
     */
    @DatabaseField(useGetSet = true)
    protected Boolean publicView = true;

    /**
     * Neither a column nor a JSON property, so these image lists exist only while the object is in
     * memory.
     */
    @JsonIgnore
    ArrayList<String> images;

    @JsonIgnore
    ArrayList<UploadedImage> uploadedImages;

    public QueryAssign getAssign() {
        return assign;
    }

    public Date getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(Date paidTime) {
        this.paidTime = paidTime;
    }

    public void setAssign(QueryAssign assign) {
        this.assign = assign;
    }

    public Boolean getFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(Boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<UploadedImage> getUploadedImages() {
        return uploadedImages;
    }

    public void setUploadedImages(ArrayList<UploadedImage> uploadedImages) {
        this.uploadedImages = uploadedImages;
    }

    public String getGiftHash() {
        return giftHash;
    }
    public void setGiftHash(String giftHash) {
        this.giftHash = giftHash;
    }
    public Boolean getTypical() {
        return typical;
    }
    public void setTypical(Boolean typical) {
        this.typical = typical;
    }


    public char getPaid() {
        return paid;
    }

    public void setPaid(char paid) {
        this.paid = paid;
    }

    public QueryPrice getPrice() {
        return price;
    }

    public void setPrice(QueryPrice price) {
        this.price = price;
    }

    public List<PetTest> getPetTests() {
        return petTests;
    }

    public void setPetTests(List<PetTest> petTests) {
        this.petTests = petTests;
    }

    public List<Disease> getDiseases() {
        return diseases;
    }

    public void setDiseases(List<Disease> diseases) {
        this.diseases = diseases;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    /**
     * Returns a copy, so changes to the returned list never reach the stored collection; null while
     * the query has no replies.
     */
    public List<QueryReply> getReplies() {
        return replies == null ? null : new ArrayList<>(replies);
    }

    public void setReplies(List<QueryReply> replies) {
        // Keeps the given list itself; getReplies then hands out copies of it.
        this.replies = replies;
    }

    public QueryStatus getStatus() {
        return status;
    }

    public void setStatus(QueryStatus status) {
        this.status = status;
    }

    public DietType getDietType() {
        return dietType;
    }

    public void setDietType(DietType dietType) {
        this.dietType = dietType;
    }

    public String getDietDescription() {
        return dietDescription;
    }

    public void setDietDescription(String dietDescription) {
        this.dietDescription = dietDescription;
    }

    public float getPetWeight() {
        return petWeight;
    }

    public void setPetWeight(float petWeight) {
        this.petWeight = petWeight;
    }

    public Appetite getAppetite() {
        return appetite;
    }

    public void setAppetite(Appetite appetite) {
        this.appetite = appetite;
    }

    public Responsive getResponsive() {
        return responsive;
    }

    public void setResponsive(Responsive responsive) {
        this.responsive = responsive;
    }

    public Stool getStool() {
        return stool;
    }

    public void setStool(Stool stool) {
        this.stool = stool;
    }

    public PeeFreq getPee() {
        return pee;
    }

    public void setPee(PeeFreq pee) {
        this.pee = pee;
    }

    public QueryRate getRate() {
        return rate;
    }

    public void setRate(QueryRate rate) {
        this.rate = rate;
    }

    public User getAdoptor() {
        return adoptor;
    }

    public void setAdoptor(User adoptor) {
        this.adoptor = adoptor;
    }

    public QueryStatus getPendingStatus() {
        return pendingStatus;
    }

    public void setPendingStatus(QueryStatus pendingStatus) {
        this.pendingStatus = pendingStatus;
    }

    public QueryPrice getTargetPrice() {
        return targetPrice;
    }

    public void setTargetPrice(QueryPrice targetPrice) {
        this.targetPrice = targetPrice;
    }

    public Boolean getPublicView() {
        // A null reads as true, and since ORMLite reads the column through this getter, a null is
        // also saved as true.
        return publicView==null?true:publicView;
    }

    public void setPublicView(Boolean publicView) {
        this.publicView = publicView;
    }
}
