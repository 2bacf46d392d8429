package melbelor.B3M;

/**
 * Contains important mod constants.
 *
 */
public class ModInfo
{
	/**Mod ID, the initials of the mod's Russian name.*/
    public static final String modId = "B3M";
    
    /**Mod name.*/
    public static final String modName = "Вращение Земли Майнкрафтская";
    
    /**Minecraft version.*/
    public static final String modVersion = "1.12.2";
    
    /**Mod build.*/
    public static final String modBuild = "21";
    
    /**Link to URL for latest version checking and its notification.*/
    public static final String modUpdateJson = "https://updates.example/b3m/update.json";
}
