/*
 * Runs the client's network loop on its own thread. It connects, sends an ack, then reads UTF-8
 * lines in which the first word names a command and the other words are its arguments. Room
 * listings go into the shared outbreak.rooms, and every other command goes to the current window.
 * That window starts as the login window and changes when the local player moves rooms. When the
 * stream ends or fails, the client reports leaving and closes.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.eclipse.swt.widgets.Shell;

public class receive implements Runnable {
	public void run(){
		// Window that receives commands; it stays null until the first bare mov picks the login
		// window.
		window lwindow = null;
		try{
			BufferedReader in
			=new BufferedReader(
				new InputStreamReader(
				((outbreak.soc =
				new Socket(
				outbreak.server,
				outbreak.port)).getInputStream()),"UTF-8"));
			outbreak.out = new PrintWriter(outbreak.soc.getOutputStream(),true);
			outbreak.out.println("ack");
			String str;
			while((str = in.readLine()) != null){
				synchronized(str){
				String[] instru = str.split(" ");
				switch(parse(instru[0])){
				// new: the room index, the mode, a title with underscores standing for spaces, and
				// a password that is empty when only four words arrive.
				case 0:outbreak.rooms[Integer.parseInt(instru[1])].set(Integer.parseInt(instru[2]),instru[3].replaceAll("_"," "),instru.length == 4 ? "" : instru[4]);
				break;
				case 1:if(instru.length == 1)
				{
					if(lwindow == null){
						lwindow = outbreak.login;
						lwindow.switches(outbreak.top_shell);
						break;
					}
					lwindow.nortify();
				}
				else{
					// Skips "mov", the room field and two spaces, so the room field must be
					// exactly two characters, as in "mov 03 ann bob".
					String[] names = str.substring(7).split(" ");
					int dim = Integer.parseInt(instru[1]);
					// A mover leaves every room first; a room value of ROOMMAX means leaving the
					// server, so no room is joined.
					for(int i = 0;i < outbreak.ROOMMAX;i++){
						outbreak.rooms[i].del(names);
					}
					if(dim != outbreak.ROOMMAX)
					outbreak.rooms[dim].add(names);
					for(int i = 0;i < names.length;i++)
					if(names[i].equals(outbreak.name))
					{
						if(dim == outbreak.ROOMMAX){
							outbreak.soc = null;
							outbreak.close();
							return;
						}
						// The new window reuses the old shell: room 0 opens the lobby, and other
						// rooms open one of two game windows chosen by mode.
						Shell shell = lwindow.get_shell();
						lwindow = (dim == 0 ? outbreak.lobby :
							outbreak.space[outbreak.rooms[dim].get_mode() < 6 ? 0 : 1]);
						lwindow.set_room(outbreak.rooms[dim]);
						lwindow.switches(shell);
						// This break leaves only the name loop, so nortify below runs on the newly
						// chosen window.
						break;
					}
					lwindow.nortify();
				}
				break;
				case 2:if(instru.length == 1){
					lwindow.img(0,"");
					break;
				}
				lwindow.img(Integer.parseInt(instru[1]),instru[2]);
				break;
				case 3:if(instru.length == 1){
					lwindow.acs("",0);
					break;
				}
				lwindow.acs(instru[1],Integer.parseInt(instru[2]));
				break;
				case 4:lwindow.act(Integer.parseInt(instru[1]),Integer.parseInt(instru[2]),Integer.parseInt(instru[3]));
				break;
				// A player's own lines are skipped because space already shows them when they are
				// sent.
				case 5:if(instru[1].equals("system")){
					String lstr = "";
					for(int i = 2;i < instru.length;i++){
						lstr += instru[i] + " ";
					}
					lwindow.message(lstr);
				}
				else if(!instru[1].equals(outbreak.name)){
					String lstr = instru[1] + ": ";
					for(int i = 2;i < instru.length;i++){
						lstr += " " + instru[i];
					}
					lwindow.message(lstr);
				}
				break;
				case 6:
				String lstr = "";
				if(instru.length > 3)
				for(int i = 4;i < instru.length;i++){
						lstr += " " + instru[i];
					}
				lwindow.tip(new tipper(instru[1],
					Integer.parseInt(instru[2]),
					Integer.parseInt(instru[3]),
					lstr));
				break;
				case 7:
				if(instru.length == 4){
					lwindow.display_pos(
						Integer.parseInt(instru[1]),
						Integer.parseInt(instru[2]),
						Integer.parseInt(instru[3]));
					break;
				}
				// qma: four words carry three numbers and six words carry five; longer lines carry
				// a sequence number, four answers and a question from the seventh word on.
				if(instru.length == 6)
				{
					lwindow.display_pos(
						Integer.parseInt(instru[1]),
						Integer.parseInt(instru[2]),
						Integer.parseInt(instru[3]),
						Integer.parseInt(instru[4]),
						Integer.parseInt(instru[5]));
					break;
				}
				lstr = instru[6];
				if(instru.length > 6)
				for(int i = 7;i < instru.length;i++){
						lstr += " " + instru[i];
					}
				lwindow.display_pre(
					Integer.parseInt(instru[1]),
					lstr,
					instru[2],
					instru[3],
					instru[4],
					instru[5]);
				break;
				default:
				break;
				}
				}
			}
		}catch(IOException e){System.err.println(e);}
		finally{
			// moving to room 17 means leaving the server
			if(outbreak.out != null)
			outbreak.out.println("mov 17");
			outbreak.soc = null;
			outbreak.close();
		}
	}

	static final String[] cmd={
	"new","mov","img","acs","act","msg","tip","qma"};

	/**
	 * A word that matches no command yields cmd.length, which falls to the default case and is
	 * ignored.
	 */
	private int parse(String token){
		for(int i = 0;i < cmd.length;i++)
		if(cmd[i].equals(token))
		return i;
		return cmd.length;
	}
}
