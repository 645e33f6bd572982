package ads.entity;

/**
 *	The result of displaying the advertisement
 */
public class AdShowResult {

	//Whether to display success
	public boolean shown;
}
