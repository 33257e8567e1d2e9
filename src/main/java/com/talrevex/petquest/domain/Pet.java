/*
 * Defines a pet stored in an ORMLite table and exchanged as JSON. Its scalar fields are persisted
 * through their getters and setters, while type, breed and avatar are written as serialized blobs.
 * Four kinds of dated health records hang off the pet as ORMLite foreign collections, and Jackson
 * treats the pet as the managed side of each link. The list getters return fresh copies, so
 * changing a returned list does not change the pet.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.talrevex.petquest.Enums.PetBreedType;
import com.talrevex.petquest.Enums.Sex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 宠物
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Pet extends OwnedObject
{

	/**
	 * 宠物的姓名
	 */
	@DatabaseField(useGetSet = true)
	private String name;

	/**
	 * 宠物的性别
	 */
	@DatabaseField(useGetSet = true)
	private Sex sex;

	/**
	 * 宠物大类
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE,useGetSet = true)
	private PetType type;

	/**
	 * 品种
	 */
	@DatabaseField(useGetSet = true)
	private PetBreedType breedType;


	/**
	 * Stored as a serialized blob like type and avatar, so changing the PetBreed class can stop
	 * rows saved earlier from loading.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE,useGetSet = true)
	private PetBreed breed;

	/**
	 * 生日
	 */
	@DatabaseField(useGetSet = true)
	private Date birthday;

	/**
	 * 是否去势
	 */
	@DatabaseField(useGetSet = true)
	private Boolean desexed;

	/**
	 * 去势年纪
	 */
	@DatabaseField(useGetSet = true)
	private int desexAge = -1;

	/**
	 * 疫苗接种记录
	 */
	@JsonManagedReference
	@ForeignCollectionField
	private Collection<VaciRecord> vaccinations;

	/**
	 * 驱虫记录
	 */
	@JsonManagedReference
	@ForeignCollectionField
	private Collection<DewormRecord> deworms;

	/**
	 * 肠虫记录
	 */
	@JsonManagedReference
	@ForeignCollectionField
	private Collection<IntestinalRecord> intestinals;

	/**
	 * 心病记录
	 */
	@JsonManagedReference
	@ForeignCollectionField
	private Collection<HeartRecord> hearts;

	/**
	 * 头像
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE,useGetSet = true)
	private UploadedImage avatar;


	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Sex getSex()
	{
		return sex;
	}

	public void setSex(Sex sex)
	{
		this.sex = sex;
	}

	public PetType getType() {
		return type;
	}

	public void setType(PetType type) {
		this.type = type;
	}

	public PetBreedType getBreedType() {
		return breedType;
	}

	public void setBreedType(PetBreedType breedType) {
		this.breedType = breedType;
	}

	public PetBreed getBreed() {
		return breed;
	}

	public void setBreed(PetBreed breed) {
		this.breed = breed;
	}

	public Date getBirthday()
	{
		return birthday;
	}

	public void setBirthday(Date birthday)
	{
		this.birthday = birthday;
	}

	public Boolean getDesexed()
	{
		return desexed;
	}

	public void setDesexed(Boolean desexed)
	{
		this.desexed = desexed;
	}

	/**
	 * Plain int starting at -1, unlike the Boolean desexed, which may be null; a pet never given
	 * an age returns -1.
	 */
	public int getDesexAge()
	{
		return desexAge;
	}

	public void setDesexAge(int desexAge)
	{
		this.desexAge = desexAge;
	}

	/**
	 * Copies into a new ArrayList each call and returns an empty list when the collection is null,
	 * so callers never get null and their edits are not saved.
	 */
	public List<VaciRecord> getVaccinations()
	{
		return vaccinations == null ? new ArrayList<VaciRecord>() : new ArrayList<VaciRecord>(vaccinations);
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes to it by the caller show
	 * up in this pet.
	 */
	public void setVaccinations(List<VaciRecord> vaccinations)
	{
		this.vaccinations = vaccinations;
	}

	public List<DewormRecord> getDeworms()
	{
		return deworms == null ? new ArrayList<DewormRecord>() : new ArrayList<DewormRecord>(deworms);
	}

	public void setDeworms(List<DewormRecord> deworms)
	{
		this.deworms = deworms;
	}

	public List<HeartRecord> getHearts()
	{
		return hearts == null ? new ArrayList<HeartRecord>() : new ArrayList<HeartRecord>(hearts);
	}

	public void setHearts(List<HeartRecord> hearts)
	{
		this.hearts = hearts;
	}

	public List<IntestinalRecord> getIntestinals()
	{
		return intestinals == null ? new ArrayList<IntestinalRecord>() : new ArrayList<IntestinalRecord>(intestinals);
	}

	public void setIntestinals(List<IntestinalRecord> intestinals)
	{
		this.intestinals = intestinals;
	}

	public UploadedImage getAvatar()
	{
		return avatar;
	}

	public void setAvatar(UploadedImage avatar)
	{
		this.avatar = avatar;
	}
}
