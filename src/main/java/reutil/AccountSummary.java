/*
 * Condensed view of an account with a description and ranking numbers, built either empty or from
 * an Account's name and code. Passwords go through the same three-round encryptWithKey chain as in
 * Account, each round cut to 30 characters, and clone makes a shallow field copy.
 */
package reutil;

import java.io.Serializable;

public class AccountSummary  implements Serializable,  Cloneable {
	public String name;
	public String description;
	public int number;
	public String password;
	public int rank;
	public int weight;
	public int points;
	
	public AccountSummary(){
		reset();
		}
	
	/**
	 * Only name and code are taken; code becomes number, and every other field keeps its reset
	 * value.
	 */
	public AccountSummary(Account user){
		reset();
		name = user.name;
		number = user.code;
		}
	
	public void reset(){
		name = "";
		description = "";
		password = "";
		number = 0;
		rank = 0;
		weight = 0;
		points = 0;
		}
	
	@Override
	public String toString(){
		// With an empty description this still ends in " - ".
		return name + " - " + description;
		}

	public void setPassword(String pass) throws Exception{
		password = hashPassword(pass);
		}
	
	public static String encryptWithKey(String pass, String key) throws Exception{
		PasswordCipher pc = new PasswordCipher(key);
		String hash = Util.sanitizeText(pc.encrypt(pass));
		if(hash.length() > 30) // recortar si es muy largo
			return hash.substring(0, 30);
		return hash;
		}
	
	/**
	 * Repeats Account.hashPassword step for step, with the second and third keys derived from the
	 * previous round's output.
	 */
	public static String hashPassword(String pass) throws Exception{
		String h1 = encryptWithKey(pass, "SALT_PLACEHOLDER_1");
		String h2 = encryptWithKey(h1, h1+"SALT_PLACEHOLDER_2");
		String h3 = encryptWithKey(h2, "SALT_PLACEHOLDER_3"+h2);
		return h3;
		}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		AccountSummary info = (AccountSummary)super.clone();
		return info;
		}
	
	/**
	 * Numeric fields are left as they are; only the three text fields are cleaned.
	 */
	public void sanitizeFields() throws AppException{
		name = Util.sanitizeText(name);
		description = Util.sanitizeText(description);
		password = Util.sanitizeText(password);
		}
	}
