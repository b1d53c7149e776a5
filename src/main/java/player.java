import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;

/**
 * Cached per name; holds the avatar image downloaded when the player is first seen.
 */
public class player {
  
  String name;
  Image img;
  
  //-----------------------------------------------------------------------------------------------
  //  コンストラクタ
  //-----------------------------------------------------------------------------------------------

  public player(String name){
    
    this.name = name;

    // The name goes into the URL unescaped, and any failure, including a missing image, falls
    // back to the shared anonymous image; the stream is closed either way.
    try(InputStream in = new URL("http://www.avatars.example/user/"+name+".jpg").openStream()){
    
      img = new Image(outbreak.display, in);
    }
    catch(Exception e){

      img = outbreak.anony;
    }
  }

  //-----------------------------------------------------------------------------------------------
  //  ゲッタ
  //-----------------------------------------------------------------------------------------------
  
  public String get_name(){ return name; }             // プレイヤー名取得
  public Image get_image(){ return img; }              // イメージ取得
}
