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

    try{
    
      InputStream in;

      // The name goes into the URL unescaped, and any failure, including a missing image, falls
      // back to the shared anonymous image.
      img = new Image(outbreak.display,
		      in = new URL("http://www.avatars.example/user/"+name+".jpg").openStream());
      
      // The stream is closed only on success; an exception from the Image constructor leaves it
      // open.
      in.close();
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
