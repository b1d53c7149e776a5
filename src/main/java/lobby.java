/*
 * Builds the lobby window: a room list, a chat log, member lists, a chat input, a create-room
 * button and a rotating banner browser. It also builds three undecorated pop-up shells, for a room
 * password, new-room settings and a player card. User actions become space-separated text requests
 * sent through the inherited request method, such as "msg", "mov", "new" and "tip". nortify
 * refreshes the room and member lists from the shared outbreak state on the UI thread, and tip
 * fills the player card. Room numbers come from the first two characters of each room-list row and
 * index outbreak.rooms.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class lobby extends window
{
    /**
     * info lists rooms, name2 shows the members of the room selected in info, and name shows the
     * members of this window's room, filled from room.get_member in nortify.
     */
    List info,name,name2;
    /**
     * pass and pass2 are the password fields of the entry and create pop-ups, title is the new
     * room's title, and com shows the player card's comment as read-only text.
     */
    Text text,pass,title,pass2;Text com;
    Button make,exit,ok,cancel,ok2,cancel2,ok3;
    Label plabel,no,pic,lev,iq,nam;
    Combo combo; 
    Browser br;
    /**
     * Query fragments placed between bh and bf to form the banner iframe URL; update_banner picks
     * one at random.
     */
    static String bn[]={
    "st1&mode=videogames-jp&search=nintendo",
    "st1&mode=videogames-jp&search=ps",
    "st1&mode=videogames-jp&search=xbox",
    "bn1&mode=books-jp&browse=466300",
    "bn1&mode=dvd-jp&browse=562016",
    "bn1&mode=dvd-jp&browse=562014",
    "bn1&mode=music-jp&browse=569294",
    "bn1&mode=music-jp&browse=569170",
    "bn1&mode=music-jp&browse=562052",
    "bn1&mode=classical-jp&browse=562032"};
    /**
     * bd opens a black body whose script scrolls the page one pixel right every 40 ms from x 10
     * until x reaches 468, then jumps back to (10,20); bh and bf wrap a 468x60 iframe around the
     * chosen bn fragment.
     */
    static String
        bd="<body bgcolor=\"#000000\" onload=\"Scroll()\"><script language=\"javascript\"><!--\n"
          +"dx=10;function Scroll(){window.scroll(dx,20);dx=dx+1;if(dx<468)setTimeout(\"Scroll()\",40);else"
          +" window.scroll(10,20);}\n--></script>",
        bh="<iframe src=\"http://rcm-jp.amazon.co.jp/e/cm?t=ASSOCIATE_TAG&o=9&p=13&l=",
        bf="&fc1=FFFF66&=1&lc1=99CCFF&&#108;&#116;1=_blank&bg1=000000&f=ifr\" marginwidth=\"0\" marginheight=\"0\" width=\"468\" height=\"60\" border=\"0\" frameborder=\"0\" style=\"border:none;\" scrolling=\"no\"></iframe></body>";
    /**
     * shell2 asks for a room password, shell3 collects new-room settings and tips shows a player
     * card; each is an undecorated top-level shell that stays hidden until an action opens it.
     */
    Shell shell2,shell3,tips;
    public lobby(Shell shell,room lroom)
    {
        // create uses shell and room, so it runs only after the superclass constructor has
        // received them.
        super(shell,lroom);
        create();
        shell.addShellListener(new ShellListener()
            {
                public void shellActivated(ShellEvent e){}
                // On close, sends a move to room 17 and then sets outbreak.soc to null, so the
                // request is made while soc is still set.
                public void shellClosed(ShellEvent e)
                {
                    request("mov 17");
                    outbreak.soc=null;
                }
                public void shellDeactivated(ShellEvent e){}
                public void shellDeiconified(ShellEvent e){}
                public void shellIconified(ShellEvent e){}
            });
    }
    /**
     * Game labels whose array index is sent as the game number in a "new" request; only the first
     * eight are added to combo.
     */
    static String[] attribute = {"LIFE 2vs2","LIFE 1vs1","HeXA 2vs2","HeXA 1vs1","FALA 2vs2","FALA 1vs1",
            "QQSP 4","QQSP 2","XEIC 4","XEIC 2","SVSP 4","SVSP 2"};
    /**
     * Returns the index of the combo's text in attribute as a string, so "HeXA 1vs1" gives "3";
     * text with no match gives "0".
     */
    public String selecttoint(Combo combo)
    {
        String s=combo.getText();    
        for(int i = 0; i < attribute.length; i++)
        {
            if(attribute[i].equals(s)) return Integer.toString(i);
        }
        return "0";
    }      
    @Override
    public void init()
    {
        shell.setVisible(true);
        shell.open();
    }
    @Override
    public void create()
    {
        // The window title comes from the room passed to the constructor.
        shell.setText(room.get_title());
        shell.setSize(400,300);
        shell.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
        GridLayout layout=new GridLayout();
        // With twelve columns, each wide widget spans eleven and the widget after it takes the
        // twelfth, so rooms sit beside name2, the chat log beside name, and the input beside the
        // make button; the browser spans all twelve.
        layout.numColumns=12;
        shell.setLayout(layout);

        info=new List(shell,SWT.BORDER|SWT.V_SCROLL|SWT.SINGLE);
        GridData gd=new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan=11;
        gd.widthHint=330;
	info.setLayoutData(gd);
	// A single click shows the selected room's members in name2, and a double click or Enter tries
	// to enter the room.
	info.addSelectionListener(new SelectionAdapter()
            {					
                public void widgetDefaultSelected(SelectionEvent e)
                {
                    request_entry();
                }
                public void widgetSelected(SelectionEvent e)
                {
                    name2_update();
                }
            });
        info.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        info.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

        name2=new List(shell,SWT.BORDER|SWT.V_SCROLL|SWT.SINGLE);
        name2.setLayoutData(new GridData(GridData.FILL_BOTH));
        // A double click or Enter on a member asks for that player's card.
        name2.addSelectionListener(new SelectionAdapter()
            {					
                public void widgetDefaultSelected(SelectionEvent e)
                {
                    request_name2();
                }
            });
        name2.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        name2.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

        mess=new List(shell,SWT.BORDER|SWT.V_SCROLL|SWT.SINGLE);
	gd=new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan=11;
        gd.widthHint=330;
	mess.setLayoutData(gd);
        mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

        name=new List(shell,SWT.BORDER|SWT.V_SCROLL|SWT.SINGLE);
        name.setLayoutData(new GridData(GridData.FILL_BOTH));
        name.addSelectionListener(new SelectionAdapter()
            {					
                public void widgetDefaultSelected(SelectionEvent e)
                {
                    request_name();
                }
            });
        name.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        name.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

        text=new Text(shell,SWT.BORDER);
        // Caps a typed chat line at 64 characters.
        text.setTextLimit(64);
	gd=new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan=11;
        gd.widthHint=330;
	text.setLayoutData(gd);
        text.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // Only Enter sends, and an empty line is ignored. The line is echoed locally
                    // with the user's name, sent as "msg name text", and then the field is
                    // cleared.
                    if(e.character=='\r')
                    {
                        String s=text.getText();
                        if(!s.equals(""))
                        {
                            message(outbreak.name+": "+s);
                            request("msg "+outbreak.name+" "+s);
                            text.setText("");
                        }
                    }
                }
            });
        text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

        make=new Button(shell,SWT.FLAT);
        make.setImage(outbreak.make);
        make.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // Opens the new-room pop-up; its fields keep the values left by the last OK,
                    // which rewrites them.
                    shell3.setVisible(true);
                    shell3.open();
                }
            });

        br=new Browser(shell,SWT.NONE);
	gd=new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan=12;
	br.setLayoutData(gd);
        // Loads a first banner right away; update_banner posts the change to the UI thread.
        update_banner();

        shell2=new Shell(outbreak.display,SWT.NO_TRIM);
        layout=new GridLayout();
        layout.numColumns=5;
        shell2.setLayout(layout);
        shell2.setSize(200,30);

        // no holds the room number as text; request_entry sets it and OK parses it back.
        new Label(shell2,SWT.NONE).setText("room#");
        no=new Label(shell2,SWT.NONE);
        pass=new Text(shell2,SWT.PASSWORD);
        pass.setLayoutData(new GridData(GridData.FILL_BOTH));
        ok=new Button(shell2,SWT.NONE);
	ok.setText("OK");
	ok.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // If the room is empty, the typed password is cleared and nothing is sent. If the
                // password matches the room's stored one, a move is sent and the banner refreshed.
                // In every case the prompt closes, and a wrong password stays in the field.
                int n=Integer.parseInt(no.getText());
                if(outbreak.rooms[n].isempty())
                {
                    pass.setText("");
                }
                else if(pass.getText().equals(outbreak.rooms[n].get_passwd()))
                {
                    request("mov "+n);
                    update_banner();
                }
                shell2.setVisible(false);
            }
        });
        cancel=new Button(shell2,SWT.NONE);
        cancel.setText("Cancel");
        cancel.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Clearing the password keeps it from showing the next time the prompt opens.
                pass.setText("");
                shell2.setVisible(false);
            }
        });  

        shell3=new Shell(outbreak.display,SWT.NO_TRIM);
        layout=new GridLayout();
        layout.numColumns=2;
        shell3.setLayout(layout);
        shell3.setSize(160,100);

        new Label(shell3,SWT.NONE).setText("game");
        combo=new Combo(shell3,SWT.READ_ONLY);
        combo.add(attribute[0]);
        combo.add(attribute[1]);
        combo.add(attribute[2]);
        combo.add(attribute[3]);
        combo.add(attribute[4]);
        combo.add(attribute[5]);
        combo.add(attribute[6]);
        combo.add(attribute[7]);
        // Starting on the first game means selecttoint finds a match unless the text is changed to
        // something outside attribute.
        combo.select(0);

        new Label(shell3,SWT.NONE).setText("title");
        title=new Text(shell3,SWT.NONE);
        title.setLayoutData(new GridData(GridData.FILL_BOTH));
        title.setText("");

        new Label(shell3,SWT.NONE).setText("pass");
        pass2=new Text(shell3,SWT.PASSWORD);
        pass2.setLayoutData(new GridData(GridData.FILL_BOTH));

        ok2=new Button(shell3,SWT.NONE);
        ok2.setText("OK");
        ok2.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // Spaces would split the space-separated request, so the title's spaces become
                    // underscores, an empty title becomes no_title and spaces are stripped from
                    // the password. For title "my room", password "a b" and the first game, the
                    // request is "new 0 my_room ab"; an empty password leaves a trailing space.
                    title.setText(title.getText().replaceAll(" ","_"));
                    if(title.getText().equals("")) title.setText("no_title");
                    pass2.setText(pass2.getText().replaceAll(" ",""));
                    request("new "+selecttoint(combo)+" "+title.getText()+" "+pass2.getText());
                    update_banner();
                    shell3.setVisible(false);
                }
            });

        cancel2=new Button(shell3,SWT.NONE);
        cancel2.setText("Cancel");
        cancel2.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e){shell3.setVisible(false);}
            });

        tips=new Shell(outbreak.display,SWT.NO_TRIM);
        // The card is an 80x240 column with the picture at 0-80, the level image at 80, IQ at 100,
        // name at 120, the comment at 140-220 and the close button at 220.
        tips.setSize(80,240);
        pic=new Label(tips,SWT.NONE);
        pic.setBounds(new Rectangle(0,0,80,80));
        pic.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
        lev=new Label(tips,SWT.NONE);
        lev.setBounds(new Rectangle(0,80,80,20));
        lev.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
        iq=new Label(tips,SWT.CENTER);
        iq.setBounds(new Rectangle(0,100,80,20));
        iq.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        iq.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
        nam=new Label(tips,SWT.CENTER);
        nam.setBounds(new Rectangle(0,120,80,20));
        nam.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        nam.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
        com=new Text(tips,SWT.MULTI|SWT.WRAP);
        com.setBounds(new Rectangle(0,140,80,80));
        com.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
        com.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
        com.setEditable(false);  
        
        ok3=new Button(tips,SWT.NONE);
        ok3.setBounds(new Rectangle(0,220,80,20));
        // OK only hides the card; the next tip call fills it and shows it again.
        ok3.setImage(outbreak.button[2]);
        ok3.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e){tips.setVisible(false);}
            });
    }
    /**
     * Finds the first selected room row, parses its first two characters as the room number ("07"
     * gives 7) and refills name2 with that room's members. With no selection, name2 is emptied.
     */
    public void name2_update()
    {
        for(int i=0;i<info.getItemCount();i++)
        {
            if(info.isSelected(i))
            {
                if(name2!=null)
                {
                    name2.removeAll();
                    int n=Integer.parseInt(info.getItem(i).substring(0,2));                
                    for(String s : outbreak.rooms[n].get_member()) name2.add(s);
                }
                return;
            }
        }
        if(name2!=null) name2.removeAll();
    }
    /**
     * The game-play callbacks do nothing in the lobby.
     */
    @Override
    public void act(final int counts,final int pre,final int pos){}
    @Override
    public void acs(final String name,final int color){}
    @Override
    public void img(final int counts,final String msg){}
    @Override
    public void display_pre(final int seq,final String quest,final String a1,final String a2,final String a3,final String a4)
    {
    }
    @Override
    public void display_pos(final int a0,final int a1,final int ans){}
    @Override
    public void display_pos(final int a0,final int a1,final int a2,final int a3,final int ans){}
    @Override
    public void nortify()
    {
        // syncExec runs the refresh on the UI thread and blocks the caller until it finishes.
        // outbreak.update_info runs first so that get_info returns fresh rows. Refilling info
        // drops its selection, so the following name2_update empties name2.
        outbreak.display.syncExec(new Runnable()
            {
                public void run()
                {
                    outbreak.update_info();
                    if(info!=null)
                    {
                        info.removeAll();
                        for(String s : outbreak.get_info()) info.add(s);
                    }
                    name2_update();
                    if(name!=null)
                    {
                        name.removeAll();
                        for(String s : room.get_member()) name.add(s);
                    }
                }
            });
    }
    /**
     * Enters the first selected room. A room with a non-empty password opens the password prompt
     * with its number in no; any other room gets a move sent straight away and a banner refresh.
     */
    public void request_entry()
    {
        int n=info.getItemCount();
        for(int i=0;i<n;i++)
        {
            if(info.isSelected(i))
            {
                int j=Integer.parseInt(info.getItem(i).substring(0,2));
                if(!outbreak.rooms[j].get_passwd().equals(""))
                {
                    no.setText(""+j);
                    shell2.setVisible(true);
                    shell2.open();
                }
                else
                {
                    request("mov "+j);
                    update_banner();
                }
                break;
           }
        }
    }
    @Override
    public void tip(final tipper t)
    {
        // Runs later on the UI thread. The tipper is cached under its name only when none is
        // stored yet, so an existing entry is kept. The player and level images come from outbreak
        // lookups keyed by name and level.
        outbreak.display.asyncExec(new Runnable()
            {
                public void run()
                {
                    if(outbreak.get_tipper(t.get_name())==null) outbreak.put_tipper(t);
                    pic.setImage(outbreak.get_player(t.get_name()).get_image());
                    lev.setImage(outbreak.get_level(t.get_level()).get_image());
                    iq.setText("IQ: "+t.get_iq());
                    nam.setText(t.get_name());
                    com.setText(t.get_comment());
                    tips.setVisible(true);
                    tips.open();
                }
            });
    }
    /**
     * Uses a cached tipper when there is one, so the card opens without a request; otherwise it
     * only sends a "tip name" request.
     */
    public void request_name()
    {
        int n=name.getItemCount();
        for(int i=0;i<n;i++)
        {
            if(name.isSelected(i))
            {
                String s=name.getItem(i);
                tipper xt;
                if((xt=outbreak.get_tipper(s))==null)
                {
                    request("tip "+s);
                }
                else tip(xt);
                break;
           }
        }
    }
    /**
     * Works the same as request_name, but for the selected member of the room chosen in info.
     */
    public void request_name2()
    {
        int n=name2.getItemCount();
        for(int i=0;i<n;i++)
        {
            if(name2.isSelected(i))
            {
                String s=name2.getItem(i);
                tipper xt;
                if((xt=outbreak.get_tipper(s))==null)
                {
                    request("tip "+s);
                }
                else tip(xt);
                break;
           }
        }
    }
    /**
     * asyncExec lets this be called from any thread. The index is Math.random() times bn.length,
     * truncated, so a draw of 0.57 picks bn[5]. Entering or creating a room calls this to change
     * the banner.
     */
    public void update_banner()
    {
        outbreak.display.asyncExec(new Runnable()
            {
                public void run()
                {
                    br.setText(bd+bh+bn[(int)(Math.random()*bn.length)]+bf);
                }
            });
    }
}
