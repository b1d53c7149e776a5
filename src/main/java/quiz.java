/*
 * Runs the quiz screen of a room for up to four seats: init fills seats from the room's member
 * list, and nortify refreshes them and detects the moment the room fills, which makes this user a
 * participant with an answer button. For each question, display_pre stores the text and starts a
 * thread that shows the question, then after three seconds the four choices, then for participants
 * a twelve-second bar during which clicks or F1 to F4 set the answer, and finally sends the answer
 * in a qma request. display_pos then marks the answer right or wrong with a sound and an image.
 * Calls from other threads touch widgets only through syncExec or asyncExec; the own button's text
 * holds the chosen digit, and the exit button's text says whether leaving is allowed.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Its run method is the per-question timer thread started by display_pre.
 */
public class quiz extends window implements Runnable { // クイズ局面
  
  private Text main;         // メイン画面
  private Text atext[];      // 選択肢
  private Text text;         // 入力テキスト
  private Label[] pic;       // イメージ
  private Label[] nam;       // プレイヤー名
  /**
   * Button text holds the state: the player's own button carries its answer digit "0" to "4",
   * while every other button keeps "" and so ignores clicks and keys.
   */
  private Button a[];        // 解答ボタン
  private Button exit;
  
  protected ProgressBar progress;
  /**
   * Seat count taken from room.get_size in init; slots at or past it are hidden.
   */
  protected int size;
  protected int playern;     // 自分の位置
  /**
   * Zero-based; shown to the user as seq+1 and echoed back in the qma request.
   */
  protected int seq;         // 問題番号

  /**
   * Set only when the room is full with this user among its first size members; it gates the
   * countdown and the answer request.
   */
  private boolean player;    // 参加者かどうか
  private String a1;
  private String a2;
  private String a3;
  private String a4;
  private String quest;

  /**
   * Thread running run() for the current question; each display_pre call starts a new one.
   */
  private Thread gage = null;

  /**
   * Member count seen at the last init or nortify, used to spot the moment the room fills.
   */
  private int pre_size;


  //-----------------------------------------------------------------------------------------------
  //  コンストラクタ
  //-----------------------------------------------------------------------------------------------
  
  public quiz(Shell shell){
    
    super(shell,null);
    create();
  }
  
  //-----------------------------------------------------------------------------------------------
  //  コンストラクト
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void create(){
    
    shell.setSize(490,482);
    shell.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    
    main = new Text(shell, SWT.MULTI | SWT.WRAP);
    main.setFont(outbreak.qfont);
    main.setEditable(false);
    main.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
    main.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    // Six 22-pixel rows of question text; the four choice rows follow at y 132 to 220, then the
    // player seats.
    main.setBounds(new Rectangle(0,0,484,22*6));
    
    atext = new Text[4];
    
    for(int i = 0; i < 4; i++){
      
      atext[i] = new Text(shell, SWT.SINGLE);
      atext[i].setFont(outbreak.qfont);
      atext[i].setEditable(false);
      atext[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
      atext[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
      atext[i].setBounds(new Rectangle(0,132+i*22,484,22));
    }

    pic = new Label[4];
    nam = new Label[4];
    a = new Button[4];

    // Each seat i takes a 120-pixel column: an 80x80 picture, its name beneath at y 300, and the
    // answer button in the right 40 pixels.
    for(int i = 0; i < 4; i++){
      
      (pic[i] = new Label(shell,SWT.NONE)).setBounds(new Rectangle(120*i,220,80,80));
      pic[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
      (nam[i] = new Label(shell,SWT.CENTER)).setBounds(new Rectangle(120*i,300,80,20));
      nam[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
      nam[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
      (a[i] = new Button(shell,SWT.NONE)).setBounds(new Rectangle(120*i+80,220,40,80));
      a[i].setText("");
      a[i].setImage(outbreak.anumber[0]);
      a[i].addSelectionListener(new SelectionAdapter(){
	  
	  public void widgetSelected(SelectionEvent ev){

	    // Clicks count only while the progress bar is shown, which run() limits to the answering
	    // period.
	    if(progress.isVisible()){
	      
	      Button source = (Button)ev.getSource();
	      String text = source.getText();
	      
	      // Cycles the answer 0→1→2→3→4→0: text "4" becomes 5%5 = 0, and text "2" becomes 3.
	      if(!(text.equals(""))){
		int ans = Integer.parseInt(text);
		String ansStr = Integer.toString(++ans%5);

		source.setText(ansStr);
		source.setImage(outbreak.anumber[ans%5]);
		
		// Returning focus to the input field lets F1 to F4 keep working after a click.
		quiz.this.text.setFocus();
	      }
	    }
	  }
	});
      a[i].addKeyListener(new KeyAdapter(){

	  public void keyPressed(KeyEvent ev){

	    if(progress.isVisible()){

	      Button source = (Button)ev.getSource();	      
	      String ansStr = source.getText();

	      if(!(ansStr.equals(""))){
		
		// F1 to F4 pick answers 1 to 4 directly; any other key leaves the answer unchanged.
		switch (ev.keyCode) {
		case SWT.F1 : source.setText("1") ; source.setImage(outbreak.anumber[1]) ; break;
		case SWT.F2 : source.setText("2") ; source.setImage(outbreak.anumber[2]) ; break;
		case SWT.F3 : source.setText("3") ; source.setImage(outbreak.anumber[3]) ; break;
		case SWT.F4 : source.setText("4") ; source.setImage(outbreak.anumber[4]) ; break;
		}
		
		text.setFocus();
	      }
	    }
	  }
	});
    }

    mess = new List(shell,SWT.VERTICAL|SWT.SINGLE|SWT.BORDER);
    mess.setBounds(new Rectangle(0,320,484,80));
    mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
    mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));

    text = new Text(shell, SWT.BORDER);              // テキスト
    text.setTextLimit(64);
    text.setBounds(new Rectangle(0,400+2,484,16));    
    text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
    text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    
    text.addKeyListener(new KeyAdapter(){
	
	public void keyPressed(KeyEvent ev){
	  
	  // Enter sends the line as chat, shown locally and sent as a msg request; an empty line does
	  // nothing.
	  if(ev.character == '\r'){
	    
	    String mes = text.getText();
	    
	    if(!(mes.equals(""))){
	      
	      message(outbreak.name+": "+mes);
	      request("msg "+outbreak.name+" "+mes);
	      text.setText("");
	    }
	  }
	  else if(progress.isVisible() && player){

	    // While answering, F-keys typed in the chat field set this user's own button, found by
	    // playern, rather than whichever button has focus.
	    Button source = a[playern];	      
	    String ansStr = source.getText();
	    
	    if(!(ansStr.equals(""))){
	      
	      switch (ev.keyCode) {
	      case SWT.F1 : source.setText("1") ; source.setImage(outbreak.anumber[1]) ; break;
	      case SWT.F2 : source.setText("2") ; source.setImage(outbreak.anumber[2]) ; break;
	      case SWT.F3 : source.setText("3") ; source.setImage(outbreak.anumber[3]) ; break;
	      case SWT.F4 : source.setText("4") ; source.setImage(outbreak.anumber[4]) ; break;
	      }
	    }
	  }
	}
      });
    
    exit = new Button(shell,SWT.FLAT);
    exit.setBounds(new Rectangle(0,420,484,16));

    exit.setText("exit");
    exit.setImage(outbreak.button[0]);
    
    exit.addSelectionListener(new SelectionAdapter(){

	public void widgetSelected(SelectionEvent ev){
	  
	  // The label doubles as an enabled flag: nortify and init blank it while playing, so a click
	  // then sends nothing; otherwise the click requests a move to room 0, the lobby's room.
	  if(exit.getText().equals("exit")) request("mov 0");       
	}
      });

    progress = new ProgressBar(shell, SWT.NONE);
    progress.setBounds(new Rectangle(0,436,484,16));    
    progress.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
    progress.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
    progress.setMinimum(0);
    // Twelve steps, matching the one-second countdown in run(); a hidden bar means no answering
    // period.
    progress.setMaximum(12);
    progress.setVisible(false);
  }
  
  //-----------------------------------------------------------------------------------------------
  //  (サーバから)通知
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void nortify(){
    
    // syncExec makes the caller wait until the UI thread has applied the update.
    outbreak.display.syncExec(new Runnable(){

	public void run(){ 

	  java.util.List<String> name =  room.get_member();

	  // The start is detected only on the notification where the member count rises to exactly
	  // size; with size 4, going from 3 members to 4 starts the game, while a later notice with 4
	  // again does not.
	  if(pre_size < size && size == name.size()){ //スタート
	    
	    exit.setText("");
	    exit.setImage(outbreak.button[3]);
	    
	    // Only this user's seat gets "0" text, which enables its button; a user not among the
	    // first size members stays a spectator.
	    for(int i = 0; i < size; i++){ 
	      if(name.get(i).equals(outbreak.name)){ 	      
		a[i].setText("0");
		a[i].setImage(outbreak.anumber[0]);
		player = true;
		playern = i;
		break;
	      }
	    }
	  }

	  pre_size = name.size();

	  // viewn is min(size, members), so name.get(i) below never goes out of range.
	  int viewn = size > pre_size ? pre_size : size;
	  
	  for(int i = 0; i < size; i++){
	    
	    if(i < viewn){
	      
	      String oname = name.get(i);	
	      tipper ltipper;

	      // A cached tipper fills the seat at once; otherwise a tip request is sent for that
	      // member and the seat is left as it is for now.
	      if((ltipper = outbreak.get_tipper(oname)) == null){
	      
		request("tip "+oname);
	      }
	      else tip(ltipper);
	    }
	    else{
	      
	      // Seats with no member are cleared.
	      pic[i].setImage(null);
	      nam[i].setText("");
	    }
	  }
	}
      });
  }    
  
  //-----------------------------------------------------------------------------------------------
  //  表示前
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void display_pre(int seq, String quest, String a1, String a2, String a3, String a4){
    
    this.seq = seq;
    this.quest = quest;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;    
    
    // The start sound plays only for the first question.
    if(seq == 0) outbreak.eff[1].play();
    
    // A fresh thread runs run() for this question.
    gage = null;
    (gage = new Thread(this)).start();
  }
  
  //-----------------------------------------------------------------------------------------------
  //  表示後
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void display_pos(final int a0, final int a1, final int ans){

    // Two-player result: a0 and a1 are the answers to show in seats 0 and 1, and ans is the
    // correct choice.
    outbreak.display.asyncExec(new Runnable(){

	public void run(){

	  quiz.this.a[0].setImage(outbreak.anumber[a0]);
	  quiz.this.a[1].setImage(outbreak.anumber[a1]);
  
	  if(player){

	    // The own button's text still holds this user's local choice, which is compared with ans;
	    // text "3" with ans 3 plays eff[4] and shows anumbero[3].
	    if(Integer.parseInt(a[playern].getText()) == ans){
	  
	      outbreak.eff[4].play();
	      // Text goes back to "0" either way, so the next question starts with no answer chosen.
	      a[playern].setText("0");
	      a[playern].setImage(outbreak.anumbero[ans]);
	    }
	    else{

	      outbreak.eff[5].play();
	      a[playern].setText("0");
	      // A wrong answer shows the server's value for this seat, a0 or a1, in the wrong-answer
	      // image.
	      a[playern].setImage(outbreak.anumberx[(playern == 0 ) ? a0 : a1]);
	    }
	  }
	}
      });
  }

  /**
   * Same as above for four seats, picking the seat's reported answer by playern.
   */
  @Override
  public void display_pos(final int a0, final int a1, final int a2, final int a3, final int ans){

    outbreak.display.asyncExec(new Runnable(){

	public void run(){

	  quiz.this.a[0].setImage(outbreak.anumber[a0]);
	  quiz.this.a[1].setImage(outbreak.anumber[a1]);
  	  quiz.this.a[2].setImage(outbreak.anumber[a2]);
  	  quiz.this.a[3].setImage(outbreak.anumber[a3]);

	  if(player){

	    if(Integer.parseInt(a[playern].getText()) == ans){
	  
	      outbreak.eff[4].play();
	      a[playern].setText("0");
	      a[playern].setImage(outbreak.anumbero[ans]);
	    }
	    else{

	      outbreak.eff[5].play();
	      a[playern].setText("0");
	      
	      switch(playern){
	      case 0 : a[playern].setImage(outbreak.anumberx[a0]); break;
	      case 1 : a[playern].setImage(outbreak.anumberx[a1]); break;
	      case 2 : a[playern].setImage(outbreak.anumberx[a2]); break;
	      case 3 : a[playern].setImage(outbreak.anumberx[a3]); break;
	      }
	    }
	  }
	}
      });
  }

  //-----------------------------------------------------------------------------------------------
  //  ゲージ
  //-----------------------------------------------------------------------------------------------
  
  public void run(){

    // Step one shows only the question, numbered from 1, and clears the choices.
    outbreak.display.asyncExec(new Runnable(){
	
	public void run(){
	  
	  text.setFocus();
	  main.setText("【問"+(seq+1)+"】"+quest);
  
	  atext[0].setText("");
	  atext[1].setText("");
	  atext[2].setText("");
	  atext[3].setText("");
	}
      });

    // The question stands alone for three seconds before the choices appear; an interrupted sleep
    // just moves on.
    try{ Thread.sleep(3000); } catch(Exception e){} 

    outbreak.display.asyncExec(new Runnable(){
	
	public void run(){
	  
	  // Underscores in the choices are shown as spaces.
	  atext[0].setText("1. "+a1.replaceAll("_"," "));
	  atext[1].setText("2. "+a2.replaceAll("_"," "));
	  atext[2].setText("3. "+a3.replaceAll("_"," "));
	  atext[3].setText("4. "+a4.replaceAll("_"," "));

	  // Every occupied seat's button is reset to the blank answer image.
	  for(int i = 0; i < size; i++)
	    a[i].setImage(outbreak.anumber[0]);
	}
      });
    
    // Spectators see the question and choices but get no bar and send nothing.
    if(player){
      
      // Thirteen ticks one second apart: state 12 shows the bar, 11 to 1 shrink it and 0 hides it,
      // so answers are accepted for about twelve seconds.
      for(int i = 12; i >= 0; i--){
	
	final int state = i;
	
	outbreak.display.asyncExec(new Runnable(){
	    
	    public void run(){
	      
	      if(state == 12) progress.setVisible(true);
	      else if(state == 0) progress.setVisible(false);
	      progress.setSelection(state);
	    }
	  });
	
	try{ Thread.sleep(1000); }
	catch(Exception e){}
      }

      // Posted after the hiding tick, so the answer is read on the UI thread once input has
      // closed, then sent as qma with the question number and the digit, for example "qma 0 3".
      outbreak.display.asyncExec(new Runnable(){
	  
	  public void run(){
	    
	    request("qma "+seq+" "+a[playern].getText());
	  }
	});
    }
  }
  
  //-----------------------------------------------------------------------------------------------
  //  局面初期化
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void init(){

    // size and the member list come from the current room, so room must be set before init runs.
    size = room.get_size();
    shell.setText(room.get_title());
    java.util.List<String> name = room.get_member();
    
    main.setText("");

    for(int i = 0; i < 4; i++){

      atext[i].setText("");
      pic[i].setImage(null);
      nam[i].setText("");
      a[i].setVisible(true);
      a[i].setText("");
      a[i].setImage(outbreak.anumber[0]);
      // Seats at or past size are hidden; size 2 hides seats 2 and 3.
      if(size <= i) a[i].setVisible(false);
    }

    // Chat history is cleared only when something was logged.
    if(count != 0){
      
      count = 0;
      mess.removeAll();
    }

    player = false;
    exit.setText("exit");
    exit.setImage(outbreak.button[0]);

    pre_size = name.size();    
    int viewn = size > pre_size ? pre_size : size;

    for(int i = 0; i < viewn; i++){
      
      if(name.get(i).equals(outbreak.name)){
	
        // A user already in a full room becomes a participant at once; in a room not yet full they
        // wait for nortify to detect the start.
        if(viewn >= size){ 
	  
	  player = true;
	  playern = i;
	  exit.setText("");
	  exit.setImage(outbreak.button[3]);
	  a[i].setText("0");
	  a[i].setImage(outbreak.anumber[0]);
	}
	// Stops at the first match, whether or not the room was full.
	break;
      }
    }
  }

  //-----------------------------------------------------------------------------------------------
  //  情報登録
  //-----------------------------------------------------------------------------------------------
    
  @Override
  public void tip(tipper t){

    // Both the shared cache and the widgets are touched only on the UI thread, queued
    // asynchronously.
    outbreak.display.asyncExec(new Runnable(){
	
	public void run(){

	  // Adds t to the shared cache only if no tipper of that name is there yet, which keeps names
	  // unique.
	  if(outbreak.get_tipper(t.get_name()) == null) outbreak.put_tipper(t);
	  
	  java.util.List<String> name = room.get_member();

	  for(int i = 0; i < name.size(); i++){

	    if(t.get_name().equals(name.get(i))){

	      // Members past size get no seat, so their tip is cached but not shown.
	      if(i < size){
		
		// get_player may build the player here, loading its avatar or falling back to anony.
		pic[i].setImage(outbreak.get_player(t.get_name()).get_image());
		nam[i].setText(t.get_name());
		break;
	      }
	    }
	  }
	}
      });
  }
  
  //-----------------------------------------------------------------------------------------------
  //  イメージ
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void img(final int counts, final String msg){
    
    // Makes the quiz window visible and brings it forward, on the UI thread.
    outbreak.display.asyncExec(new Runnable(){

	public void run(){ shell.setVisible(true); 
	                   shell.open();
	}
      });
  }
  
  //-----------------------------------------------------------------------------------------------
  //  空メソッド
  //-----------------------------------------------------------------------------------------------
  
  @Override
  public void act(int counts, int pre, int pos){}
  @Override
  public void acs(String name, int color){}
}
