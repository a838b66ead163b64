/*
 * Serializable holder for one entry's sort code, title, content, date and link, all strings. They
 * are set through the constructor and read or replaced through plain getters and setters. Nothing
 * is validated, so any value, null included, is stored as given.
 */
package kr.teltelin.android.play;

import java.io.Serializable;

public class Paser_DTO implements Serializable{
	/**
	 * Serialized forms are matched to this class by this number.
	 */
	private static final long serialVersionUID = 1L;

	private String Sort;
	private String Title;
	private String Content;
	private String Date;
	private String Al_link;

	
	public Paser_DTO(String Sort,String Title, String Content, String Date, String Al_link){
		this.Sort = Sort;
		this.Title = Title;
		this.Content = Content;	
		this.Date = Date;	
		this.Al_link = Al_link;

	}

	//-----------------------------------------------------//
	public String getSort() {
		return Sort;
	} 
	
	public void setSort(String Sort) {
		this.Sort = Sort;
	}
	//-----------------------------------------------------//
	
	//-----------------------------------------------------//
	public String getTitle() {
		return Title;
	} 
	
	public void setTitle(String Title) {
		this.Title = Title;
	}
	//-----------------------------------------------------//
	
	//-----------------------------------------------------//
	public String getContent() {
		return Content;
	} 
	
	public void setContent(String Content) {
		this.Content = Content;
	}
	//-----------------------------------------------------//
	
//	-----------------------------------------------------//	
	public String getDate() {
		return Date;
	} 
	
	/**
	 * The parameter is lowercase, so the field is assigned without this.
	 */
	public void setDate(String date) {
		Date = date;
	}
	//-----------------------------------------------------//	
	
	//-----------------------------------------------------//	
	public String getAl_link() {
		return Al_link;
	} 
	
	public void setAl_link(String Al_link) {
		this.Al_link = Al_link;
	}
	
	
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Exposes the serialization version, 1.
		return serialVersionUID;
	}

	
//-----------------------------------------------------//
}
