/*
 * Starts the game client: main passes a host and port to the constructor, which creates the SWT
 * display with a logo splash shell, loads sounds and shared images, builds the rooms and the
 * login, lobby and two game windows, starts a receive thread and runs the event loop until the top
 * shell is disposed, then releases the images, font and effects. All state lives in static fields,
 * so the windows reach the display, images, rooms and the level, player and tipper caches through
 * this class. The caches are plain lists searched by number or name; levels and players are
 * created on a miss, while tippers are only added by callers. close() may be called from any
 * thread to end the run.
 */
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class outbreak {

  /**
   * Seventeen slots, indices 0 to 16; slot 0 is the room handed to the lobby window, and
   * update_info scans only 1 to 16.
   */
  static final int ROOMMAX = 16 + 1;          // ルーム最大数

  static String server;                                       // サーバ名
  static int port;                                            // ポート番号

  /**
   * These lists stay null until the constructor runs, so the lookup methods below must not be
   * called earlier.
   */
  static List<level> cachl;                                   // レベルキャッシュ
  static List<player> cachp;                                  // プレイヤキャッシュ
  static List<tipper> cacht;                                  // チップキャッシュ
  static List<String> info;                                   // ルーム情報リスト

  static room[] rooms;                                        // ルーム
  static int color;
  static String name;                                         // 自分(名前)

  static PrintWriter out;                                     // ソケット(出力ストリーム)
  static Socket soc;                                          // ソケット

  static Display display;                                     // ディスプレイ
  static window login;                                        // ログイン
  static window lobby;                                        // ロビー
  /**
   * Holds two windows: index 0 a space board, index 1 the quiz.
   */
  static window[] space;                                      // 局面
  static window quiz;                                         // クイズ

  static Image logo;                                          // ロゴ
  static Image[] piece;                                       // 駒
  static Image[] number;                                      // 数字
  static Image[] button;                                      // ボタン
  static Image[] arrow;                                       // 矢印
  static Image[] judge;                                       // 勝敗
  static Image make;
  static Image anony;                                         // 匿名イメージ
  static Image unknown;
  static Image[] anumber;                                     // 解答番号
  static Image[] anumbero;                                    // 解答番号(正解)
  static Image[] anumberx;                                    // 解答番号(不正解)
  static effect[] eff;                                        // 効果音
  static Font qfont;                                          // 問題フォント

  static Shell top_shell;                                     // トップシェル

  //-----------------------------------------------------------------------------------------------
  //  効果音
  //-----------------------------------------------------------------------------------------------

  static final String[] wav = {
    "openning.wav","start.wav","click1.wav","click2.wav","win.wav","lose.wav","draw.wav"
  };
  
  //-----------------------------------------------------------------------------------------------
  //  ルーム情報リスト取得
  //-----------------------------------------------------------------------------------------------
  
  public static List<String> get_info(){

    return info;
  }
  
  //-----------------------------------------------------------------------------------------------
  //  ルーム情報更新
  //-----------------------------------------------------------------------------------------------
  
  public static void update_info(){

    // Rebuilt from scratch on each call, so rooms that became empty since the last call drop out
    // of the list.
    info.clear();
    
    // Starts at 1 so room 0 never appears; a non-empty room adds its get_info text, while an empty
    // one is passed set(0,"","") and adds nothing.
    for(int i = 1; i < ROOMMAX; i++)
      if(!rooms[i].isempty())
            info.add(rooms[i].get_info());
      else rooms[i].set(0,"","");
  }

  //-----------------------------------------------------------------------------------------------
  //  レベル取得 (キャッシュに無ければ作成)
  //-----------------------------------------------------------------------------------------------
  
  public static level get_level(int lev){

    // Linear search by level number; a hit returns the cached instance, so repeated calls with the
    // same number share one level and its image, which the constructor disposes at shutdown.
    for(level llevel:cachl)
      if(llevel.get_level() == lev)
	return llevel;

    // Reached only on a miss; the new level is cached before it is returned.
    level llevel = new level(lev);

    cachl.add(llevel);

    return llevel;
  }

  //-----------------------------------------------------------------------------------------------
  //  プレイヤ取得 (キャッシュに無ければ作成)
  //-----------------------------------------------------------------------------------------------
  
  public static player get_player(String name){
    
    // Matches on exact name equality; the first call for a name builds a player, whose constructor
    // loads an avatar image over the network or falls back to anony, so anony must already be
    // loaded.
    for(player lplayer:cachp)
      if(lplayer.get_name().equals(name))
	return lplayer;

    player lplayer = new player(name);

    cachp.add(lplayer);

    return lplayer;
  }

  //-----------------------------------------------------------------------------------------------
  //  チップ取得
  //-----------------------------------------------------------------------------------------------
  
  public static tipper get_tipper(String name){

    // Unlike the other lookups this one never creates anything; it returns null on a miss, and
    // callers add entries themselves with put_tipper.
    for(tipper ltipper:cacht)
      if(ltipper.get_name().equals(name))
	return ltipper;

    return null;
  }

  //-----------------------------------------------------------------------------------------------
  //  チップリスト追加
  //-----------------------------------------------------------------------------------------------
  
  public static void put_tipper(tipper ltipper){

    // Appends without checking for an entry of the same name, so callers test get_tipper first, as
    // quiz.tip does.
    cacht.add(ltipper);
  }
  
  //-----------------------------------------------------------------------------------------------
  //  コンストラクタ
  //-----------------------------------------------------------------------------------------------
  
  public outbreak(String host, int portno){

    // Images and sounds are read from the classpath through this loader, so the images/ and
    // sounds/ folders must be packaged with the classes.
    ClassLoader classLoader = getClass().getClassLoader();        // クラスローダ
    // Creating the Display here makes the calling thread the SWT UI thread; the borderless top
    // shell shows only the logo, and its disposal ends the event loop below.
    top_shell = new Shell(display = new Display(), SWT.NO_TRIM);  // トップシェル作成
    Label label = new Label(top_shell, SWT.NONE);                 // ローカルラベル
    top_shell.setLayout(new GridLayout());
    label.setLayoutData(new GridData(GridData.FILL_BOTH));
    label.setImage(logo = new Image(display,classLoader.getResourceAsStream("images/logo.gif"))); 
    top_shell.pack();
    top_shell.setVisible(true);
    top_shell.open();

    //  効果音準備
 
    eff = new effect[wav.length];

    for(int i = 0; i < wav.length; i++)
      eff[i] = new effect(classLoader,"sounds/"+wav[i]);
  
    // Index 0 is the opening sound, played as soon as all effects are loaded.
    eff[0].play();

    server = host;
    port = portno;

    cachl = new ArrayList<level>();
    cachp = new ArrayList<player>();
    cacht = new ArrayList<tipper>();
    info = new ArrayList<String>();
    rooms = new room[ROOMMAX];
    
    // Every slot, including 0, gets a room object, so update_info and the lobby can use any index
    // without null checks.
    for(int i = 0; i < ROOMMAX; i++)
     rooms[i] = new room(i);
    
    login = new login(new Shell(display,SWT.TITLE));
    
    button = new Image[4];
    button[0] = new Image(display,classLoader.getResourceAsStream("images/exit.gif"));
    button[1] = new Image(display,classLoader.getResourceAsStream("images/skip.gif"));
    button[2] = new Image(display,classLoader.getResourceAsStream("images/close.gif"));
    button[3] = new Image(display,classLoader.getResourceAsStream("images/blank.gif"));
    
    make = new Image(display,classLoader.getResourceAsStream("images/make.gif"));

    // The lobby is bound to rooms[0], which is why update_info skips index 0.
    lobby = new lobby(new Shell(display,SWT.TITLE|SWT.MIN),rooms[0]);
    
    anumber = new Image[5];
    anumbero = new Image[5];
    anumberx = new Image[5];

    // Five answer images of each kind, index 0 being the blank answer; anumbero gets no entry at
    // index 0, so anumbero[0] stays null.
    for(int i = 0; i < 5; i++){
      anumber[i] = new Image(display,classLoader.getResourceAsStream("images/a"+i+".gif"));
      anumberx[i] = new Image(display,classLoader.getResourceAsStream("images/a"+i+"x.gif"));
      if(i != 0)anumbero[i] = new Image(display,classLoader.getResourceAsStream("images/a"+i+"o.gif"));
    }
    
    qfont = new Font(display,"ＭＳ 明朝",16,SWT.BOLD);
    
    // The quiz window's create reads qfont, anumber[0] and button[0], so those must be loaded
    // before space[1] is built.
    space = new window[2];

    space[0] = new space(new Shell(display,SWT.TITLE));
    space[1] = new quiz(new Shell(display,SWT.TITLE));
    
    piece = new Image[4];
    piece[0] = new Image(display,classLoader.getResourceAsStream("images/blue.gif"));
    piece[1] = new Image(display,classLoader.getResourceAsStream("images/red.gif"));
    piece[2] = new Image(display,classLoader.getResourceAsStream("images/green.gif"));
    piece[3] = new Image(display,classLoader.getResourceAsStream("images/orange.gif"));
    
    arrow = new Image[4];
    arrow[0] = new Image(display,classLoader.getResourceAsStream("images/this1.gif"));
    arrow[1] = new Image(display,classLoader.getResourceAsStream("images/this2.gif"));
    arrow[2] = new Image(display,classLoader.getResourceAsStream("images/this3.gif"));
    arrow[3] = new Image(display,classLoader.getResourceAsStream("images/this4.gif"));
    
    number = new Image[10];
    for(int i = 0; i < 10; i++)
      number[i] = new Image(display,classLoader.getResourceAsStream("images/"+i+".gif"));

    judge = new Image[4];
    judge[0] = new Image(display,classLoader.getResourceAsStream("images/start.gif"));              
    judge[1] = new Image(display,classLoader.getResourceAsStream("images/win.gif"));     
    judge[2] = new Image(display,classLoader.getResourceAsStream("images/lose.gif")); 
    judge[3] = new Image(display,classLoader.getResourceAsStream("images/draw.gif"));     

    anony = new Image(display,classLoader.getResourceAsStream("images/anony.gif"));

    unknown = new Image(display,classLoader.getResourceAsStream("images/unknown.gif"));

    // Started only after every window and image exists, so the static fields are already filled in
    // when it runs.
    Thread thread = new Thread(new receive());                    // レシーブスレッド走行開始
    thread.start();

    // Standard SWT loop: the constructor does not return until top_shell is disposed, which
    // close() arranges from any thread.
    while (!top_shell.isDisposed()) 
      if (!display.readAndDispatch())
	display.sleep();
      
    // Everything below runs only after the window has closed, releasing the images, font and
    // effects built above.
    for(effect leffect:eff)
      leffect.dispose();

    logo.dispose();
    make.dispose();
    
    // One index serves all four-element arrays: button, piece, arrow and judge.
    for(int i = 0; i < 4; i++){
      button[i].dispose();
      piece[i].dispose();
      arrow[i].dispose();
      judge[i].dispose();
      anumber[i].dispose();
    }

    for(int i = 0; i < 10; i++)
      number[i].dispose();
      
    qfont.dispose(); 
    
    // Cached avatars and level images are released as well, since the caches hold them for the
    // whole run.
    for(player lplayer:cachp)
      lplayer.get_image().dispose();

    for(level llevel:cachl)
      llevel.get_image().dispose();
    
    anony.dispose();
    unknown.dispose();
  }
  
  //-----------------------------------------------------------------------------------------------
  //  クローズ
  //-----------------------------------------------------------------------------------------------
  
  static void close(){
    
    // asyncExec queues the close on the UI thread, so this can be called from the receive thread
    // or any other thread without touching the widget directly.
    display.asyncExec(new Runnable(){public void run(){ top_shell.close(); }});
  }

  //-----------------------------------------------------------------------------------------------
  //  エントリー
  //-----------------------------------------------------------------------------------------------
  
  public static void main(String[] args){

    // Expects the host, then the port number; missing arguments or a non-numeric port throw before
    // any window appears.
    new outbreak(args[0],Integer.parseInt(args[1]));
  }
}
