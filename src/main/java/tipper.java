/**
 * A player's profile as the server sends it with tip.
 */
public class tipper {
	String name;
	int level;
	int iq;
	String comment;

	/**
	 * The values are kept as given; nothing here checks them.
	 */
	public tipper(String name, int level, int iq, String comment) {
		this.name = name;
		this.level = level;
		this.iq = iq;
		this.comment = comment;
	}

	public String get_name() {
		return name;
	}

	public int get_level() {
		return level;
	}

	public int get_iq() {
		return iq;
	}

	public String get_comment() {
		return comment;
	}
}
