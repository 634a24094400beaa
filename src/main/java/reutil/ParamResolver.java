package reutil;

public interface ParamResolver {
	public String resolve(Account c, String param, int userId);
}
