/*
 * Holds the shell, room and message list that the game windows share, while each subclass supplies
 * the drawing and the reactions to server lines through the abstract methods. The shared methods
 * show a chat line, send a protocol line through outbreak.out, and hand the screen from one window
 * to another on the SWT display thread.
 */
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the login, lobby, board and quiz windows; receive drives the current one.
 */
public abstract class window
{
    protected Shell shell;
    protected room room;
    protected List mess;
    protected int count;
    public window(Shell shell,room lroom)
    {
        this.shell=shell;
        room=lroom;
    }
    public abstract void create();
    public abstract void init();
    public abstract void act(int counts,int pre,int pos);
    public abstract void acs(String name,int color);
    public abstract void img(int counts,String msg);
    public abstract void display_pre(int seq,String quest,String a1,String a2,String a3,String a4);
    public abstract void display_pos(int a0,int a1,int ans);
    public abstract void display_pos(int a0,int a1,int a2,int a3,int ans);
    public abstract void nortify();
    public abstract void tip(tipper t);
    /**
     * Any thread may call this, since the list is changed only inside asyncExec; count counts the
     * lines added here, and setTopIndex(count-1) scrolls to the newest one.
     */
    public void message(final String s)
    {
        outbreak.display.asyncExec(new Runnable()
            {
                public void run()
                {
                    mess.add(s);
                    count++;
                    mess.setTopIndex(count-1);
                }
            });
    }
    public void request(String s)
    {
        outbreak.out.println(s);
    }
    public Shell get_shell(){return shell;}
    public void set_room(room lroom){room=lroom;}
    /**
     * syncExec blocks the caller until the previous shell is hidden and init has run, so the new
     * window is ready when this returns.
     */
    public void switches(final Shell previous)
    {
        outbreak.display.syncExec(new Runnable()
            {
                public void run()
                {
                    previous.setVisible(false);
                    init();
                }
            });
    }
}
