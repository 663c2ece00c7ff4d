/*
 * Encodes and decodes cross-connect entries in Mux.cfgMem, using two bytes per destination
 * peripheral and channel. makeCrossconnect writes an entry and getCfgSrc unpacks it.
 */
package common;

public class Conversions {
  public Conversions() {
  }

  public void makeCrossconnect(short Pd, short Td, short Ps, short Ts,
		   byte Fnc) {
  int adr0,adr1;
  short d1,d2,func=0;

  // Clamps out-of-range values to peripherals 1 to 32 and channels up to 31. Ps is left free to be
  // 0, which means no source.
  if (Pd<1) Pd=1;
  if (Pd>32) Pd=32;
  if (Td>31) Td=31;
  if (Ts>31) Ts=31;
  if (Ps>32) Ps=32;

  if (Ps!=0) func=0x80; else func=0x0;


  switch (Fnc) {		//function demand
	case 1:				//1 - broadcast
	  func|=0x68;
	  break;
	case 2:				//2 - asimmetric setup
	  func|=0x60;
	  break;
	case 3:				//3 - symmetric setup
	  func|=0x50;
	  break;
	case 4:				//4 - transit tracing
	  func|=0x18;
	  break;
	case 5:				//5 - connect
	  func|=0x58;
	  break;
  }

  // Each peripheral takes 64 bytes, 2 for each channel. For example, Pd=2 and Td=3 give adr0=70
  // and adr1=71.
  adr0=((Pd-1) << 6) |(Td<<1);					//PD - peripheral TD - channel 0-31
  adr1=adr0|1;

  if (Ps!=0) {
	// Splits the source peripheral across the bytes. For example, Ps=10 and Ts=4 give
	// d1=(288|4)&0xff=36 and d2=1. Bit 0x80 in the second byte marks that a source is set.
	d1=(short)(((Ps-1) << 5) | Ts);
	d1 &=0xff;
	d2=(short)((Ps-1) >> 3);
  }
  else
  {
	d1=0;d2=0;
  }
  Mux.cfgMem[adr0]=(byte)d1;
  Mux.cfgMem[adr1]=(byte)(d2|func);
  }

  public int getCfgSrc(short Pd,short Td) {
  int adr0,adr1;
  short d1,d2,Ps,Ts,func;
  if (Pd<1) Pd=1;
  if (Pd>32) Pd=32;
  if (Td>31) Td=31;
  adr0=((Pd-1) << 6) |(Td<<1);					//PD - peripheral TD - channel 0-31
  adr1=adr0|1;

  d1=Mux.B2S(Mux.cfgMem[adr0]);
  d2=Mux.B2S(Mux.cfgMem[adr1]);

  Ts=(short)(d1&0x1f);							//channel
  Ps=(short)(d1>>5); Ps|=((d2&0x7)<<3);Ps++;	//peripheral
  func=(short)(d2&0xf8);						//function
  // Without bit 0x80 the entry has no source, so Ps is reported as 0.
  if (func<0x80) Ps=0;							//no crossconnect
  func&=0x78;
  switch (func) {
	case 0x68:				//1 - broadcast
	  func=1;
	  break;
	case 0x60:				//2 - asimmetric setup
	  func=2;
	  break;
	case 0x50:				//3 - symmetric setup
	  func=3;
	  break;
	case 0x18:				//4 - transit tracing
	  func=4;
	  break;
	case 0x58:				//5 - connect
	  func=5;
	  break;
	default:
	  func=0;
  }

  // The channel goes in bits 0 to 7, the peripheral in bits 8 to 15, and the function code 1 to 5
  // (0 if unknown) from bit 16 upward.
  return(Ts|(Ps<<8)|(func<<16));
  }



}
