package projekt17.simulation;

import java.util.Random;

public class PoissonDistribution
{
    private Random random;              // Generator liczb losowych
    private double probability;         
    double[] ps;						// Tablica prawdopodobienstw 0 ... n

    public PoissonDistribution(Random random, double p)
    {
        this.random = random; //podczepiamy generator
        this.probability = p; 
    }

    //wywolanie z parametrem n spowoduje utworzenie tablicy o n+1 elementach  
    public int nextInt(int n)
    {	ps = new double[n+1];
    	double lambda = n*probability;
        ps[0] = Math.pow(Math.E, -lambda);
        for (int i=1; i<n+1; i++)
		{
        	ps[i]=ps[i-1]*lambda/i;
		}
        
    	
    	double choice = random.nextDouble(); // Losowanie wyboru.
	    
    	// Inverse-CDF search: each probability is subtracted until choice drops below the next
    	// one.
    	for (int i=0; i<n; i++) 				// Szukanie na ktory sie trafilo.
	    {
	        if (choice < ps[i]) 			
	            return i; 					
	        choice -= ps[i]; 					
	    }	
    	return n;

    }
    
}
