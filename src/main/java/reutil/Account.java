/*
 * Keeps one user's account record in public, mutable fields and turns a plain password into a
 * stored hash. setPassword routes text through hashPassword, which chains three encryptWithKey
 * rounds, while the four-argument constructor and direct field writes store values as given. copy
 * and clone produce field-by-field duplicates, and sanitizeFields cleans the four text fields
 * through Util.sanitizeText.
 */
package reutil;

import java.io.Serializable;

public class Account implements Serializable,  Cloneable {
	public String name;
	public String password;
	public int code;
	public String address;
	public String phone;
	
	public boolean enabled;
	public int score;
	
	public Account(){
		reset();
		}
	
	/**
	 * Arguments land in name, password, address and phone in that order; the password is kept as
	 * passed, not hashed, and code, enabled and score keep their reset values.
	 */
	public Account(String usr, String pass, String dom, String company){
		reset();
		name = usr;
		password = pass;
		address = dom;
		phone = company;
		}
	
	public void reset(){
		name = "";
		password = "";
		code = 0;
		address = ""; 
		phone = "";

		enabled = false;
		score = 0;
		}
	
	@Override
	public String toString(){
		return name;
		}

	public void setPassword(String pass) throws Exception{
		password = hashPassword(pass);
		}
	
	/**
	 * Result is the sanitized cipher output cut to at most 30 characters, so every hash stored
	 * through setPassword fits that length.
	 */
	public static String encryptWithKey(String pass, String key) throws Exception{
		PasswordCipher pc = new PasswordCipher(key);
		String hash = Util.sanitizeText(pc.encrypt(pass));
		if(hash.length() > 30) // recortar si es muy largo
			return hash.substring(0, 30);
		return hash;
		}
	
	/**
	 * Each round feeds on the previous one: round two uses the first result as both input and key
	 * prefix, round three uses the second result as input and key suffix.
	 */
	public static String hashPassword(String pass) throws Exception{
		String h1 = encryptWithKey(pass, "SALT_PLACEHOLDER_1");
		String h2 = encryptWithKey(h1, h1+"SALT_PLACEHOLDER_2");
		String h3 = encryptWithKey(h2, "SALT_PLACEHOLDER_3"+h2);
		return h3;
		}
	
	/**
	 * Returns null instead of throwing if cloning fails.
	 */
	public Account copy(){
		Account au = null;
		try{  au = (Account)clone(); }
		catch(Exception ex){}
		return au;
		}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		// A shallow copy: the String fields are shared with the original.
		Account info = (Account)super.clone();
		return info;
		}
	
	/**
	 * code, enabled and score are left untouched.
	 */
	public void sanitizeFields() throws AppException{
		name = Util.sanitizeText(name);
		password = Util.sanitizeText(password);
		address = Util.sanitizeText(address);
		phone = Util.sanitizeText(phone);
		}
	}
