/*
 * Holds one room's listing: a two-digit number, a game mode, a title, a password, and members kept
 * in join order without duplicates.
 */
import java.util.ArrayList;
import java.util.List;

class room{
	private List<String> member=new ArrayList<String>();
	private int mode;
	private String number;
	private String title,passwd;

	public room(int i){
		number=i<10?"0"+i:""+i;
		set(0,i==0?"outbreak 2006 ver 6.18":"","");
	}

	public void set(int m,String t,String pas){mode=m;title=t;passwd=pas;}
	public int get_mode(){return mode;}
	/**
	 * Even modes seat four players, odd modes two.
	 */
	public int get_size(){return mode%2==0?4:2;}
	public String get_kind(){
		switch(mode){
		case 0:
		case 1:return "LIFE";
		case 2:
		case 3:return "HeXA";
		case 4:
		case 5:return "FALA";
		case 6:
		case 7:return "QQSP";
		case 8:
		case 9:return "XEIC";
		default:return "JAPON";
		}
	}
	public int get_number(){return Integer.parseInt(number);}	
	public String get_title(){return title;}
	public String get_passwd(){return passwd;}
	/**
	 * Returns the live list, so space reads seats from it by index.
	 */
	public List<String> get_member(){return member;}
	public boolean isempty(){return member.isEmpty();}

	/**
	 * Mode 3 with one member gives "07 HeXA 1/2 title"; a full room shows "..)" in place of the
	 * count.
	 */
	public String get_info(){
		return number+" "+get_kind()+
		(passwd!=""?"*":" ")+
		(member.size()>=get_size()?"..)":member.size()+"/"+get_size())+
		" "+title;
	}
	public void add(String[] names){
		for(String name:names){
			if(!member.contains(name))
			member.add(name);
		}
	}
	public void del(String[] names){
		for(String name:names){
			if(member.contains(name))
			member.remove(name);
		}
	}
}
