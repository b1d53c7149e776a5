/*
 * Drives one room's game window in SWT, with four player panels, a board canvas, chat, an
 * exit/skip button and a turn countdown bar. init builds the board cells from the room mode, so it
 * must run before any board call. redraw paints the cells into bimg, copies bimg into cimg, which
 * the canvas paints, and updates the scores. Calls from the network thread hand their UI work to
 * the display thread, and run is a 30-second turn timer on its own thread.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class space extends window implements Runnable{
	private Label[] score,pic,arr,lev,nam;
	protected Canvas canvas;
	private Text text;
	private Button exit;
	protected ProgressBar progress;
	protected int size;
	private Image bimg,cimg;
	private GC gc,bgc;
	private cell[] c;
	private boolean judge;

	/**
	 * Panel origins for seats 0 to 3: a left and a right column, an upper and a lower row.
	 */
	static final int[] offx={0,445,0,445};
	static final int[] offy={40,40,180,180};
	/**
	 * True when no local turn timer should run; this field is static, as is gage, so every space
	 * instance shares both.
	 */
	private static boolean skip=true;
	/**
	 * The color the local player may move this turn, or cell.NIL when it is not their turn.
	 */
	private int target=cell.NIL;
	private int pre;
	/**
	 * The move that request_act sent and that is already drawn locally, kept until act sees the
	 * server's echo.
	 */
	private int reserve_count;
	private int reserve_pre;
	private int reserve_pos;
	private int counts;
	private static Thread gage;

	public space(Shell shell){
	 super(shell,null);
	 create();
	}

	public void create(){
		shell.setSize(530, 522);
		shell.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

		score=new Label[4];
		(score[0]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[0],0,40,40));
		(score[1]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[0]+40,0,40,40));
		(score[2]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[1],0,40,40));
		(score[3]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[1]+40,0,40,40));

		arr=new Label[4];
		pic=new Label[4];
		lev=new Label[4];
		nam=new Label[4];
		for(int i=0;i<4;i++){
			(arr[i]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[i],offy[i],80,20));
			arr[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			(pic[i]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[i],offy[i]+20,80,80));
			pic[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			(lev[i]=new Label(shell,SWT.NONE)).setBounds(new Rectangle(offx[i],offy[i]+100,80,20));
			lev[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			(nam[i]=new Label(shell,SWT.CENTER)).setBounds(new Rectangle(offx[i],offy[i]+120,80,20));
			nam[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
			nam[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		}

		(canvas=new Canvas(shell, SWT.NO_BACKGROUND)).
		setBounds(new Rectangle(80,0,365,360));
		canvas.addPaintListener(new PaintListener(){
		public void paintControl(PaintEvent e){e.gc.drawImage(cimg,0,0);}});
		canvas.addMouseListener(new MouseListener(){
		public void mouseDoubleClick(MouseEvent e) {}
		public void mouseDown(MouseEvent e){}
		public void mouseUp(MouseEvent e){
		// A left click on a cell matching target selects it and marks cells against it. A click on
		// a marked cell makes the move at once and then sends it.
		switch(e.stateMask){
		case SWT.BUTTON1:for(int i=0;i<c.length;i++){
		if(c[i].contains(e.x,e.y)){
		if(c[i].equals(target)){
			outbreak.eff[2].play();
			for(int j=0;j<c.length;j++){
				c[i].hamming_check(c[j]);
			}
			pre=i;
			redraw();
			break;
		}
		if(c[i].ishamming()){
			target=cell.NIL;
			skip=true;

			outbreak.eff[3].play();
			// Cells are reserved before the local move so that act can recover them if the server
			// reports a different move.
			for(int k=0;k<c.length;k++)
			c[k].reserve();
			c[i].set_state(c[pre].get_state());
			for(int k=0;k<c.length;k++)
			c[i].replace(c[k],c[pre].get_state());
			c[i].clear(c[pre]);
			redraw();
			request_act(pre,i);
			progress.setVisible(false);
		}
		break;	
		}}  break;
		// A middle or right click drops the selection during the player's turn.
		case SWT.BUTTON2:
		case SWT.BUTTON3:if(target!=cell.NIL)
		    canceler();
		default:break;}
		}});

		bimg=new Image(outbreak.display,365,360);
		bgc=new GC(bimg);
		// GTK 3 shows only what a paint event draws: the board is drawn on cimg, which paint shows
		gc=new GC(cimg=new Image(outbreak.display,365,360));

		(mess=new List(shell, SWT.SINGLE|SWT.BORDER|SWT.V_SCROLL)).
		setBounds(new Rectangle(0,360,524,80));
		mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

		(text=new Text(shell,SWT.BORDER)).setTextLimit(64);
		text.setBounds(new Rectangle(0,442,524,16));
		text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		text.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent e){
			if(e.character=='\r'){
				String str=text.getText();
				if(!str.equals("")){
					message(outbreak.name+": "+str);
				 	request("msg " + outbreak.name + " " + str);
				 	text.setText("");
				}
			}
		}
		});

		(exit=new Button(shell,SWT.FLAT)).setBounds(new Rectangle(0,460,524,16));
		exit.setText("exit");
		exit.setImage(outbreak.button[0]);
		exit.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent e){
			// As exit, the button returns to room 0, the lobby. As skip, it passes the turn with a
			// bare act while the timer runs.
			if(exit.getText().equals("exit"))
		 	request("mov 0");
		 	else if(!skip){
		 		target=cell.NIL;
		 		skip=true;
		 	request("act");
			canceler();
			progress.setVisible(false);
			}
		}});

		(progress=new ProgressBar(shell,SWT.NONE)).
		setBounds(new Rectangle(0,476,524,16));
		progress.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		progress.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		progress.setMinimum(0);
		progress.setMaximum(30);
		progress.setVisible(false);
	}

	public void redraw(){
		bgc.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		bgc.fillRectangle(0, 0, 365, 360);
		// Side 0 counts BLU and GRE cells and side 1 counts RED and ORG cells; other states count
		// for neither side.
		int count0=0;
		int count1=0;
		for(int k=0;k<c.length;k++){
		c[k].paint();
		switch(c[k].get_state()){
		case cell.BLU:
		case cell.GRE:count0++;break;
		case cell.RED:
		case cell.ORG:count1++;break;}}

		gc.drawImage(bimg,0,0);
		// canvas.redraw only queues a paint, so a result image drawn into cimg below still
		// appears.
		canvas.redraw();
		// A count of 37 shows number[3] and then number[7].
		score[0].setImage(outbreak.number[count0/10]);
		score[1].setImage(outbreak.number[count0%10]);
		score[2].setImage(outbreak.number[count1/10]);
		score[3].setImage(outbreak.number[count1%10]);

		// Only after acs with no name, and only if the player has a color. A tie shows judge[3]
		// when each side has more than two cells, otherwise judge[0]. judge[1] shows when side 0
		// leads and the color is BLU or GRE, or when side 1 leads and the color is any other;
		// judge[2] shows in the remaining cases.
		if(judge&&outbreak.color!=cell.NIL){
		if(count0==count1){
				if(count0>2){
				gc.drawImage(outbreak.judge[3],0,0);
				outbreak.eff[6].play();
				}
				else{
				gc.drawImage(outbreak.judge[0],0,0);
				outbreak.eff[1].play();
				}
		}
		else if(outbreak.color!=cell.BLU&&
				outbreak.color!=cell.GRE){
			if(count0<count1){
				gc.drawImage(outbreak.judge[1],0,0);
				outbreak.eff[4].play();
			}
			else{
				gc.drawImage(outbreak.judge[2], 0,0);
				outbreak.eff[5].play();
			}
		}
		else if(count0>count1){
			gc.drawImage(outbreak.judge[1],0,0);
			outbreak.eff[4].play();
		}
		else{
			gc.drawImage(outbreak.judge[2],0,0);
			outbreak.eff[5].play();
		}}
	}

	public void nortify(){
		outbreak.display.asyncExec(new Runnable(){public void run() {
		java.util.List<String> list=room.get_member();
		if(size==list.size()){
			exit.setText("skip");
			exit.setImage(outbreak.button[1]);
			for(int i=0;i<size;i++){
				if(list.get(i).equals(outbreak.name)){
					// The player's color is their seat index, except in mode 4, where seats 0 and
					// 2 get 0 and seats 1 and 3 get 1.
					outbreak.color=(room.get_mode()==4?i%2:i);
					break;
				}
			}
		}
		int limit=(size > list.size()?
			list.size():size);
		for(int j=0;j < size;j++){
			if(j < limit){
				String info=list.get(j);
				tipper lt;
				// Details come from the cache, or are asked of the server, whose reply reaches
				// tip.
				if((lt = outbreak.get_tipper(info))==null)
				request("tip " + info);
				else
				tip(lt);
			}
			else{
				pic[j].setImage(null);
				lev[j].setImage(null);
				nam[j].setText("");
			}
		}
		}});
	}

	public void redrawer(){
		// syncExec holds the network thread until the board is repainted.
		outbreak.display.syncExec(
		new Runnable(){public void run(){redraw();}});
	}

	public void img(int counts,String msg){
		reserve_count=-1;
		this.counts=counts;
		for(int i=0;i < c.length;i++)
			c[i].set_state(Character.digit(msg.charAt(i),10));
		outbreak.display.asyncExec(new Runnable(){public void run(){
			shell.setVisible(true);
			shell.open();
			redraw();
		}});
	}

	public void init(){
	size = room.get_size();
	// Modes 0-1 use 64 squr cells, modes 2-3 use 61 hexa cells, and every other mode uses 81 squr9
	// cells, all drawing through bgc.
	if(room.get_mode()<2){
	 c = new squr[64];
	 for(int i=0;i < 64;i++)
	 c[i] = new squr(i,bgc);
	}
	else if(room.get_mode()<4){
	 c = new hexa[61];
	 for(int i=0;i < 61;i++)
	 c[i] = new hexa(i,bgc);
	}
	else{
	 c = new squr9[81];
	 for(int i=0;i < 81;i++)
	 c[i] = new squr9(i,bgc);
	}
	judge=false;
	outbreak.color=cell.NIL;
	shell.setText(room.get_title());
	java.util.List<String> list=room.get_member();
	for(int i=0;i<4;i++){
	arr[i].setImage(null);
	pic[i].setImage(null);
	lev[i].setImage(null);
	nam[i].setText("");
	}
	if(count!=0){
	count=0;
	mess.removeAll();}
	exit.setText("exit");
	exit.setImage(outbreak.button[0]);
	int limit=(size >list.size()?list.size():size);
	for(int j=0;j<limit;j++)
	if(list.get(j).equals(outbreak.name)){
	 outbreak.color=(room.get_mode()==4?j%2:j);
	 // Skip is offered only if the room is already full.
	 if(limit>=size){
	 exit.setText("skip");
	 exit.setImage(outbreak.button[1]);
	 }
	 break;
	}
	}

	public void acs(final String name,final int color){
		outbreak.display.asyncExec(new Runnable(){public void run(){
		// An empty name ends the game, so the result is judged and drawn.
		if(name.equals("")){
		judge=true;
		redraw();
		}
		else{
		judge=false;
		java.util.List<String> list=room.get_member();
	if(room.get_mode()==4){
	for(int i=0;i < size;i++)
	arr[i].setImage(
	i<list.size()&&list.get(i).equals(name)?
	outbreak.arrow[color%2]:null);
	}
	else{
	for(int i=0;i < size;i++)
	arr[i].setImage(
	i<list.size()&&list.get(i).equals(name)?
	outbreak.arrow[color]:null);
	}
	if((outbreak.name).equals(name)){
	progress.setVisible(true);
	target=(room.get_mode()==4?color%2:color);
	// Replacing gage makes any older timer thread find it is no longer current and stop.
	gage=null;
	(gage = new Thread(space.this)).start();
	}}}});
	}

	void request_act(int pre,int pos)
	{
		// Predicts the server's next move counter so that act can recognise the echo of this move.
		reserve_count=counts+1;
		reserve_pre=pre;
		reserve_pos=pos;
		request("act " + reserve_count + " " + pre + " " + pos);
	}

	public void act(int counts,int pre,int pos){
	this.counts=counts;
	// The else belongs to the inner if. The same counter with the same move is already drawn. The
	// same counter with a different move means the local move lost, so cells are recovered first.
	// Any other counter is applied directly.
	if(counts==reserve_count)
	if(pre==reserve_pre&&pos==reserve_pos)
	return;
	else for(int k=0;k < c.length;k++)
	c[k].recover();
	// Applies the move in the same order as mouseUp: pos takes pre's state, every cell is replaced
	// against pos, then clear runs against pre.
	c[pos].set_state(c[pre].get_state());
	for(int k=0;k < c.length;k++)
	c[pos].replace(c[k],c[pre].get_state());
	c[pos].clear(c[pre]);
	redrawer();
	outbreak.eff[3].play();
	}

	public void canceler(){
	for(int i=0;i < c.length;i++)
	c[i].clean();redraw();
	}

	/**
	 * Counts from 30 down to 0 at one-second steps, 31 bar values in all. It stops early once skip
	 * is set or another timer replaces it.
	 */
	public void run(){
		skip=false;
		int t=30;
		while(t >= 0){
			if(skip||gage!=Thread.currentThread())return;
			final int now=t;
			outbreak.display.asyncExec(
			new Runnable(){public void run(){
			progress.setSelection(now);}}
			);
			try{Thread.sleep(1000);
			}catch(Exception e){}
			t--;
		}
		if(skip||gage!=Thread.currentThread())return;
		// Time ran out: a bare act passes the turn, and the selection is cleared on the display
		// thread.
		target=cell.NIL;
		skip=true;
		request("act");
		outbreak.display.asyncExec(
		new Runnable(){public void run(){
		canceler();
		progress.setVisible(false);}});
	}

	public void tip(final tipper info){
	outbreak.display.asyncExec(
		new Runnable(){public void run(){
			// Caches the details once, then fills the panel of the matching seat below size.
			if(outbreak.get_tipper(info.get_name())==null)
				outbreak.put_tipper(info);
			java.util.List<String> list = room.get_member();
			for(int i = 0;i < list.size();i++)
			if(info.get_name().equals(list.get(i))&&i < size){
			pic[i].setImage(
				outbreak.get_player(
				info.get_name()).get_image());
			lev[i].setImage(
				outbreak.get_level(
				info.get_level()).get_image());
			nam[i].setText(info.get_name());
			break;
		}
		}});
	}

	/**
	 * qma messages have no effect in this window.
	 */
	public void display_pre(int seq,String quest,String a1,String a2,String a3,String a4){}
	public void display_pos(int a0,int a1,int ans){}
	public void display_pos(int a0,int a1,int a2,int a3,int ans){}
}
