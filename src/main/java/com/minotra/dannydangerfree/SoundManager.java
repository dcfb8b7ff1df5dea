package com.minotra.dannydangerfree;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound at a time per channel. It keeps one Player per channel and builds a new one
 * whenever a different sound id is played.
 */
public class SoundManager
{
    /** Types of sounds of the kST... variables.
    */
    public static final byte KSTMIDI = 0;
    /**WAV format sound file.
     */
    public static final byte KSTWAV = 1;

       
    /** The sound can be played in the second channel.
     */
    public static final byte KSfxFlgPlayIn2ndChannel = 1;
    /** The sound can be played in the 3rd channel.
     */
    public static final byte KSfxFlgPlayIn3rdChannel = 2;
    /** Resume playing the sound after interruption of it.
     */
    public static final byte KSfxFlgResumeAfterInterrupt = 4;

    /**Default volume level
     */
    public static final int KDefVolume = 100;

		/**MIME types of the sound formats.
     */
    private static final String []KMIMETypes = { "audio/midi","audio/x-wav" };		
		

    /// The Number of the channels which the SoundManager use for the Players
    private static final int iChannelCnt = 1;

    /// The flags of the sounds.
    private byte iSfxFlagList[];
    
    /**
     * File names of the sounds, indexed by sound id like the flag and type lists.
     */
    private String iSfxNameList[];    
    /// The types (KST...) of the sounds.
    private byte iSfxTypeList[];
    
    private boolean iIsSoundOn = true;
    
    /**
     * Per-channel volume, kept within 0..KDefVolume by SetVolume.
     */
    private int iVolume[];
    ///Array of the Players.
    private Player iPlayer[];
    
    /// The sound and channels which are used last time.
    private int   iLastPlayed[];
    /// Information that the Sounds are initialized.
    private boolean iIsInitialized;
    
  /** The constructor initializes the variables needed for the SoundManager.
   */
  public SoundManager(int aChannelCnt)
  {
      // All per-channel arrays are sized by iChannelCnt, so only channel 0 exists.
      iVolume    = new int[iChannelCnt];
      iPlayer    = new Player[iChannelCnt];
      iLastPlayed = new int[iChannelCnt];

      for (int i = iChannelCnt; i-->0;)
      {
          iVolume[i] = KDefVolume;
          // -1 means no sound is held on the channel; Play compares against it to decide whether a
          // new player is needed.
          iLastPlayed[i] = -1;
      }
  }  
    /** The function creates a Player.
     *
     *  @param aPlayer    The player object
     *	@param aFileName  The name of the file
     * 	@param aType 	  The type(wav/mid)
     * 	@return			  The Player's object
     */
    private Player InitializePlayer(Player aPlayer,String aFileName,int aType)
    {
        // The incoming player is replaced, not closed, so the caller must stop the channel first,
        // as Play does. On any failure the partly built player is closed and null is returned.
        try
        {
            aPlayer = Manager.createPlayer(aFileName);
            aPlayer.realize();
        }
        catch (Throwable tr)
        {
            if (aPlayer != null)
            {
                aPlayer.close();
            }
            aPlayer = null;
        }
        return aPlayer;
    }


  /** Creates new items for sound to be played.
   *
   * 	SfxId		The id of the sound
   *	aFileName  The name of the sound's file
   *	aType    	The type of the sound
   *	@return        always true
   * 
   */
  private boolean InitializeSfx(int aSfxId, String aFileName, int aType)
  {
      iSfxNameList[aSfxId]= aFileName;
      iSfxTypeList[aSfxId] = (byte)aType;
      return true;
  }

  /** Releases the sound SfxId.
   * Stops the channel if the sound was the last one played there.
   */
  private void ReleaseSfx(int SfxId)
  {	
  	// Only channel 0 is checked, and the sound is released only if it is the one held there.
  	int aChId = 0;
    if (
        iLastPlayed[aChId] == SfxId)
    {
        iLastPlayed[aChId] = -1;
        Stop(aChId);
    }


 }

  /** Closes all the sounds and the Players.
   *
   * Frees the variables needed for them.
   */
  public void Release()
  {
      if (!iIsInitialized)
      {
          return;
      }
      // The length of the flag list decides how many ids are released.
      for (int i = 0; i < iSfxFlagList.length; i++)
      {
          ReleaseSfx(i);
      }

      // Only the flag list is dropped; the name and type lists stay referenced until the next
      // load.
      iSfxFlagList = null;
      iIsInitialized = false;

  }
  
/** Releases the old PlayList.
 * Memorize the new playList.
 *
 *	@param aFileNames  The names of the sounds' files
 *	@param aTypes The types of the sounds
 *	@param aFlags The flag of the sounds
 *	@return always true
 */ 
  public boolean LoadPlayList(String []aFileNames,byte []aTypes,byte []aFlags)
  {
      // Stops any player holding a sound from the old list before its arrays are replaced.
      Release();

      // The caller's arrays are stored as they are, so ChangeSfxInPlayList writes into them.
      iSfxFlagList = aFlags;
      iSfxNameList = aFileNames;
      iSfxTypeList = aTypes;
			iIsInitialized = true;		
      return true;
  }
  
/** Interface function to add a new file to the array's with files.
  *
  * 	The sound is stopped if it was the last one played. The arrays are not 
  * checked if the sound is presented.
  *
  *	@param SfxId [input] The id of the sound
  *	@param aFileName  The name of the sound's file
  *	@param aType   	 The type of the sound
  *	@param aFlags Flag of the sound
  *	@return 			 false if no play list is loaded
  */
  public boolean ChangeSfxInPlayList(int SfxId, String aFileName, byte aType, byte aFlags)
  {
      if (!iIsInitialized)
      {
          return false;
      }
      ReleaseSfx(SfxId);

      // SfxId is not range-checked and must index the loaded arrays.
      iSfxFlagList[SfxId] = aFlags;

      return InitializeSfx(SfxId,aFileName,aType);
  }
  
  
/** Starts the Player.
  *
  * 	If there is another sound currently playing, the function calls Stop
  * 
  *	@param SfxId[ input] The id of the sound
  *	@param iRepeatCount The count to repeat the sound.
  *	@return 		false if the player couldn't be created or started
  */  
  public boolean Play(int SfxId,int iRepeatCount)
  {
      // Muted, sound off, no play list and zero volume all return true; false means only that the
      // player could not be created or started.
      if (MainCanvas.music == false) return true;
      if ( !(iIsSoundOn == true && iIsInitialized == true))
      {
          return true;
      }

      int aChId = 0;
      

      if (iVolume[aChId] == 0)
      {
          return true;
      }
      ///A different sound needs a new player.
      if (iLastPlayed[aChId] != SfxId )
      {
          // Stop closes the old player, so InitializePlayer never receives a live one.
          Stop(aChId);
          iPlayer[aChId] = InitializePlayer(iPlayer[aChId]
                                            , iSfxNameList[SfxId]
                                            , iSfxTypeList[SfxId] );          
      }
      else
      {

          try
          {
              // For the same sound the existing player is reused instead of reading the file
              // again. Errors while rewinding are ignored and playback is tried anyway.
              iPlayer[aChId].stop();
              iPlayer[aChId].setMediaTime(-1);
          }catch (Throwable e1) {}
      }

	    if (iPlayer[aChId] == null)
	    {
	        return false;
	    }

	    // This call is outside the try. Under MMAPI a count of 0 throws IllegalArgumentException
	    // out of Play, and -1 loops until stopped.
	    iPlayer[aChId].setLoopCount(iRepeatCount);	

	  
	    try
	    {
	        iPlayer[aChId].prefetch();
	        VolumeControl volCtrl = (VolumeControl)iPlayer[aChId].getControl("VolumeControl");
	        if (volCtrl != null)
	        {
	            // Volume is set after prefetch and before start, so playback begins at the stored
	            // level.
	            volCtrl.setLevel(iVolume[aChId]);
	        }
	        iPlayer[aChId].start();
	    }
	    catch (Throwable e1)
	    {
          // Forgetting the sound makes the next Play go through Stop, which closes this player and
          // builds a new one.
          iLastPlayed[aChId] = -1;        
	        return false;
	    }
    iLastPlayed[aChId] = SfxId;
    return true;
  }
  
  
  public void Stop()
  {
      for ( int i = 0; i < iChannelCnt; i ++  )
      {
          Stop(i);
          
      }
  }

  /** Stops the player of the channel
   * 
   * 	@param aChannelId The channel
   */  
  public void Stop(int aChannelId)
  {
      
      if (iPlayer[aChannelId] == null)
      {
          return;
      }
              

      // Errors from stop are swallowed so that close still runs.
      try
      {
          int t = iPlayer[aChannelId].getState();
          // player states that need stopping before close
          if ( t == Player.PREFETCHED  ||  t == Player.STARTED)
          {
              iPlayer[aChannelId].stop();
          }
      }
      catch (Throwable e1) { }
      iPlayer[aChannelId].close();
      
      // After this the channel has no player and no last sound, so the next Play rebuilds it.
      iPlayer[aChannelId] = null;
      
      iLastPlayed[aChannelId] = -1;
  }
  
  
  /**
   * @param aOn false stop player
   */
  public void SetSoundOn(boolean aOn)
  {
      iIsSoundOn = aOn;
      if (!aOn)
      {
          // Turning sound back on does not restart anything; only the next Play does.
          Stop();          
      }					
  }

  public boolean IsSoundOn()
  {
      return iIsSoundOn;
  }


  public void SetVolume(int aChannelId,int aLevel)
  {
		  // Clamped to 0..KDefVolume, e.g. -5 becomes 0 and 150 becomes 100.
		  if (aLevel < 0)
		  {
		  	aLevel = 0;
		  }
		  else
		  {
		  	if (aLevel > KDefVolume)
		  	{
		  		aLevel = KDefVolume;		
		  	}
		  }

      // Stored even when there is no player, so the next Play starts at this level. A stored 0
      // makes Play skip the sound.
      iVolume[aChannelId] = aLevel;
      Player aP = iPlayer[aChannelId];
      if ( (aP == null) || (aP.getState() != Player.STARTED) )
      {
          return;
      }
      ///Volume 0 => stop the sound
      if (aLevel == 0)
      {
          Stop(aChannelId);
      }
      else
      {
          VolumeControl aCtr = (VolumeControl)aP.getControl("VolumeControl");
          if (aCtr != null)
          {
              aCtr.setLevel(iVolume[aChannelId]);
          }
      }
      
  }
    
    /** Returns the loudness level of the channel aChan.
	*
	* @param aChan the channel
	*
	* @return the volume
	*/
	public int GetVolume(int aChan)
	{
		return iVolume[aChan];
	}      
}
